/*
 * Shows a driver's details and a QR code built from the logistics number, and lets the user save a
 * screenshot of the screen. init reads a DriverBean from the "driverBean" intent extra, fills the
 * text views and loads the photo with Glide, then starts an AsyncTask that encodes the QR bitmap
 * off the main thread and hands it back to qrCodeImg and the bitmap field. Tapping save asks for
 * storage permissions through RxPermissions. If they are granted, the toolbar and save button are
 * hidden, the whole screen is captured, the views are shown again and the image is written to a
 * path from CutOutViewUtil.
 */
package com.renrora.logisticsuser.activity.driver

import android.Manifest
import android.graphics.Bitmap
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.OnClick

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.present.OrderQRCodePresent
import com.renrora.logisticsuser.activity.driver.view.OrderQRCodeView
import com.renrora.logisticsuser.core.utils.CutOutViewUtil
import com.renrora.logisticsuser.core.utils.StatusBarHelper
import com.tbruyelle.rxpermissions2.RxPermissions

import java.lang.ref.WeakReference

class OrderQRCodeAct: BaseActivity<OrderQRCodeView, OrderQRCodePresent>(), OrderQRCodeView{

    @BindView(R.id.toolbar)
    lateinit var toolbar: RelativeLayout
    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.save_tv)
    lateinit var saveTv: TextView
    @BindView(R.id.cut_out_view)
    lateinit var cutOutView: ConstraintLayout
    @BindView(R.id.head_img)
    lateinit var headImg: ImageView
    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView
    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView
    @BindView(R.id.license_tv)
    lateinit var licenseTv: TextView
    @BindView(R.id.order_tv)
    lateinit var orderTv: TextView
    @BindView(R.id.qr_code_img)
    lateinit var qrCodeImg: ImageView

    /**
     * Holds the generated QR code once the background task finishes, and stays null until then or
     * if encoding fails.
     */
    var bitmap: Bitmap? = null

    /**
     * Set from the intent in init; when the extra is absent it stays null, and both initData and
     * creatQRImg then return without doing anything.
     */
    var driverBean: DriverBean? = null

    /**
     * The order matters here: driverBean must be read before initData and creatQRImg, because both
     * of them check it.
     */
    override fun init() {
        StatusBarHelper.setStatusBarDarkMode(this)
        driverBean = intent.getParcelableExtra("driverBean")
        initData()
        creatQRImg()
    }

    override fun createView(): OrderQRCodeView {
        return this
    }

    override fun createPresenter(): OrderQRCodePresent {
        return OrderQRCodePresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_qr_code
    }

    private fun initData() {
        if (driverBean == null) {
            return
        }
        // The fields are copied straight from the bean. For the phone below, 13812345678 becomes
        // 138****5678, and text with no run of eleven digits passes through unchanged.
        nameTv.text = driverBean?.driverName
        // Mask the middle four digits of the phone number
        phoneTv.text = driverBean!!.phone.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
        licenseTv.text = driverBean?.carNumber
        orderTv.text = driverBean?.logisticsNumber
        // The photo is loaded only when it is not blank. The CircleCrop transform is applied after
        // the centerCrop options, so the head image shows as a round thumbnail.
        if (driverBean?.photo!!.isNotBlank()) {
            val options = RequestOptions()
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
            options.centerCrop()
            Glide.with(this).load(driverBean!!.photo)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(headImg)
        }
    }

    private fun creatQRImg() {
        if (driverBean == null) {
            return
        }
        // Encoding runs on a background thread, and the task keeps only a weak reference to this
        // activity.
        val task = MyAsyncTask(this)
        task.execute()
    }

    private fun getPermission() {
        // Both storage permissions are requested together, and the lambda receives a single
        // combined granted result.
        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe {
                if (it) {
                    //授权成功
                    cutOutView()
                } else {
                    //授权失败
                    Toast.makeText(this, "未授权无法保存图片", Toast.LENGTH_SHORT).show()
                }
            }
    }

    private fun cutOutView() {
        // Hide the toolbar and save button so they are not part of the screenshot
        saveTv.visibility = View.INVISIBLE
        // Hiding, capturing and restoring all happen one after another on the main thread inside
        // this method, so the hidden views are back before it returns.
        toolbar.visibility = View.INVISIBLE
        val bmp = CutOutViewUtil.screenShotWholeScreen(this)
        saveTv.visibility = View.VISIBLE
        toolbar.visibility = View.VISIBLE
        val path = CutOutViewUtil.createImagePath(MyApplication.instance!!.applicationContext)
        CutOutViewUtil.saveToSD(bmp, 1024 * 3, path, this)

        showToast( "图片已保存到路径：$path")
    }


    @OnClick(R.id.back_img, R.id.save_tv)
    fun onViewClikced(view: View){
        // Back finishes the activity; save goes through the permission request before any capture
        // happens.
        when(view.id){
            R.id.back_img -> finishActivity()
            R.id.save_tv -> getPermission()
        }
    }

    inner class MyAsyncTask(activity: OrderQRCodeAct) : AsyncTask<Void, Void, Bitmap>() {

        /**
         * A weak reference lets the activity be collected if it closes while encoding runs, so
         * each use checks get() for null.
         */
        private var myActivity: WeakReference<OrderQRCodeAct> = WeakReference(activity)

        override fun doInBackground(vararg params: Void?): Bitmap? {
            val activity = myActivity.get()
            // If the activity is gone or has no bean, a new DriverBean is used so the encoder
            // still receives its logisticsNumber.
            val bean = if (activity?.driverBean != null) activity.driverBean else DriverBean()
            val logisticsNumber = bean!!.logisticsNumber
            // The QR code's side length is 150dp, converted to pixels for the device's screen
            // density.
            return QRCodeEncoder.syncEncodeQRCode(
                logisticsNumber,
                BGAQRCodeUtil.dp2px(MyApplication.instance!!.applicationContext, 150f)
            )
        }


        override fun onPostExecute(result: Bitmap?) {
            // A null result means encoding failed. The toast uses the application context because
            // the activity may no longer exist.
            if (result != null) {
                val activity = myActivity.get()
                if (activity != null && activity.qrCodeImg != null) {
                    activity.qrCodeImg.setImageBitmap(result)
                }
                if (activity != null)
                    activity.bitmap = result
            } else {
                Toast.makeText(MyApplication.instance!!.applicationContext, "生成中文二维码失败", Toast.LENGTH_SHORT).show()
            }
        }

    }
}
