/*
 * Shows one driver's profile and lets the user delete that driver. On start, init reads the driver
 * bean and a flag from the Intent and asks the presenter for fresh details by driverId. The
 * presenter answers through getDriverOrderDetailSuccess, which stores the bean and fills the views
 * in initData. Deleting goes from the delete button to a confirmation dialog, then to
 * presenter.delDriver with the userDriverId captured in init. On success, a timed dialog posts a
 * refresh event and closes the screen. Both failure callbacks show the presenter's message as a
 * toast.
 */
package com.renrora.logisticsuser.activity.driver

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.driver.present.DriverInfromationPresent
import com.renrora.logisticsuser.activity.driver.view.DriverInfromationView
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.core.utils.imagePreviewUtil.PicturePreviewBean
import com.previewlibrary.GPreviewBuilder

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

class DriverInfromationAct : BaseActivity<DriverInfromationView, DriverInfromationPresent>(), DriverInfromationView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.head_view_img)
    lateinit var headViewImg: ImageView

    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView

    @BindView(R.id.car_license_tv)
    lateinit var carLicenseTv: TextView

    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView

    @BindView(R.id.order_num_tv)
    lateinit var orderNumTv: TextView

    @BindView(R.id.driver_age_tv)
    lateinit var driverAgeTv: TextView

    @BindView(R.id.car_type_tv)
    lateinit var carTypeTv: TextView

    @BindView(R.id.car_weight_tv)
    lateinit var carWeightTv: TextView

    @BindView(R.id.car_width_tv)
    lateinit var carWidthTv: TextView

    @BindView(R.id.axle_tv)
    lateinit var axleTv: TextView

    @BindView(R.id.car1_img)
    lateinit var car1Img: ImageView

    @BindView(R.id.car2_img)
    lateinit var car2Img: ImageView

    @BindView(R.id.car3_img)
    lateinit var car3Img: ImageView

    @BindView(R.id.delete_tv)
    lateinit var deleteTv: TextView

    /**
     * Starts as the Intent's bean and is replaced by the fetched bean once details arrive.
     */
    private var driverBean: DriverBean? = null
    /**
     * When true, the delete button is hidden so this screen is view-only.
     */
    private var comFromOrderDetail: Boolean = false
    /**
     * Taken once from the Intent's bean and never updated from the fetched bean. It is empty when
     * no bean was passed.
     */
    private var userDriverId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_driver_information
    }

    override fun init() {
        driverBean = intent.getParcelableExtra("driverBean")
        comFromOrderDetail = intent.getBooleanExtra("comFromOrderDetail", false)
        userDriverId = driverBean?.userDriverId ?: ""
        if (comFromOrderDetail)
            deleteTv.visibility = View.GONE

        // Without a bean no request is made, so the views keep their layout defaults.
        if (driverBean == null) return
        presenter.getDriverOrderDetail(driverBean!!.driverId)
    }

    override fun createView(): DriverInfromationView {
        return this
    }

    override fun createPresenter(): DriverInfromationPresent {
        return DriverInfromationPresent()
    }

    private fun initData() {
        if (driverBean == null) return
        // The local copy shadows the mutable field so the null check holds for the rest of the
        // method.
        val driverBean = driverBean!!

        if (!driverBean.photo.isNullOrBlank())
            // A blank photo skips loading and leaves the layout's default image.
            Glide.with(this).load(driverBean.photo!!).apply(RequestOptions.bitmapTransform(CircleCrop())).into(headViewImg)
        nameTv.text = driverBean.driverName ?: ""
        carLicenseTv.text = driverBean.carNumber ?: ""
        // Mask the middle four digits of the phone number
        phoneTv.text = driverBean.phone?.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
        orderNumTv.text = driverBean.orderQuantityCompleted.toString() + "单"
        driverAgeTv.text = driverBean.drivingAge.toString() + "年"
        // A car type outside 1 to 5 leaves the text unchanged.
        when (driverBean.carType) {
            1 -> carTypeTv.text = "小客车"
            2 -> carTypeTv.text = "微型货车"
            3 -> carTypeTv.text = "轻型货车"
            4 -> carTypeTv.text = "中型货车"
            5 -> carTypeTv.text = "重型货车"
        }
        carWeightTv.text = driverBean.carLoad.toString() + "吨"
        // stripTrailingZeros plus toPlainString trims decimals without scientific notation. For
        // example, 4.20 becomes "4.2" and 100 becomes "100" rather than "1E+2".
        carWidthTv.text = driverBean.carLong?.stripTrailingZeros()?.toPlainString() + " * " +
                driverBean.carWide?.stripTrailingZeros()?.toPlainString() + " * " +
                driverBean.carHigh?.stripTrailingZeros()?.toPlainString() + "米"
        axleTv.text = driverBean.carAxleNumber?.stripTrailingZeros()?.toPlainString() + "轴"

        // Only the side image is loaded, and it is the one that can be previewed on click.
        if (!driverBean.carSideImg.isNullOrBlank())
            Glide.with(this).load(driverBean.carSideImg!!).into(car1Img)
    }

    @OnClick(R.id.back_img, R.id.car1_img, R.id.delete_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> finishActivity()
            R.id.car1_img -> {
                // Preview opens only when a bean exists and it has a non-blank side image URL.
                if (driverBean == null) return
                if (!driverBean!!.carSideImg.isNullOrBlank())
                    previewPicture(driverBean!!.carSideImg!!)
            }
            R.id.delete_tv -> {
                tipsDialog()
            }
        }
    }

    fun showReauestSuccessDialog() {
        // The dialog is shown at once; the timer below closes it.
        val dialog = RequestSuccessDialog("删除成功！", R.mipmap.ic_success)
        dialog.show(supportFragmentManager, "")
        val timer = Timer()
        // Fires once, 800 ms after the dialog is shown, and ends the timer's thread. On the main
        // thread it dismisses the dialog, posts the refresh event, then finishes this screen.
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                runOnUiThread {
                    // This variant does not throw if the activity's state was already saved during
                    // the 800 ms wait, for example after the app was backgrounded.
                    dialog.dismissAllowingStateLoss()
                    // Posted before finishing so subscribers to this constant can reload driver
                    // data.
                    EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_REFRESH_DRIVER_DATA))
                    finishActivity()
                }
            }
        }, 800)
    }

    fun tipsDialog() {
        val dialog = TipsDialog("确定要删除该司机?")
        dialog.setOnCommitClickedListener(object : TipsDialog.OnButtonClickedListener {
            override fun onCommitClicked() {
                // Deletion uses userDriverId, while the detail request used driverId. The result
                // comes back through delDriverSuccess or delDriverFail.
                presenter.delDriver(userDriverId)
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    private fun previewPicture(compressPath: String) {
        val beanList: MutableList<PicturePreviewBean> = ArrayList()
        val bean = PicturePreviewBean(compressPath)
        // An empty Rect is passed as the image's bounds.
        bean.setBounds(Rect())
        beanList.add(bean)
        // Opens a one-image gallery at index 0 with a numeric indicator.
        GPreviewBuilder.from(this)
            .setData(beanList)
            .setCurrentIndex(0)
            .setSingleFling(true)
            .setType(GPreviewBuilder.IndicatorType.Number)
            .start()
    }

    /**
     * Called by the presenter after a successful delete.
     */
    override fun delDriverSuccess() {
        showReauestSuccessDialog()
    }

    override fun delDriverFail(string: String) {
        showToast(string)
    }

    /**
     * Called by the presenter. The fetched bean replaces the Intent's bean before the views are
     * filled.
     */
    override fun getDriverOrderDetailSuccess(driverBean: DriverBean) {
        this.driverBean = driverBean
        initData()
    }

    override fun getDriverOrderDetailFail(string: String) {
        showToast(string)
    }
}
