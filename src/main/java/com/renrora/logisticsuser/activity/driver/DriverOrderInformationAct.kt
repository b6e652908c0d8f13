/*
 * Shows one driver order from a DriverBean passed in the intent and lets the user cancel it or
 * open its QR code screen. init reads the bean and sets the cancledImg stamp, then initData fills
 * every field, including a masked phone number and a total worked out from tonnage and quotation.
 * A cancel goes from a confirmation TipsDialog to the presenter, which answers through
 * cancleDriverOrderSuccess or cancleDriverOrderFail. On success a dialog shows briefly, then a
 * refresh event is posted on EventBus and the screen closes.
 */
package com.renrora.logisticsuser.activity.driver

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.driver.present.DriverOrderInformationPresent
import com.renrora.logisticsuser.activity.driver.view.DriverOrderInformationView
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.core.utils.NumberToStringFormat
import com.renrora.logisticsuser.core.utils.UtilsBigDecimal

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

class DriverOrderInformationAct : BaseActivity<DriverOrderInformationView, DriverOrderInformationPresent>(), DriverOrderInformationView {
    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.head_img)
    lateinit var headImg: ImageView
    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView
    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView
    @BindView(R.id.qr_code_layout)
    lateinit var QRCodeLayout: LinearLayout
    @BindView(R.id.order_id_tv)
    lateinit var orderIdTv: TextView
    @BindView(R.id.time_tv)
    lateinit var timeTv: TextView
    @BindView(R.id.car_type_tv)
    lateinit var carTypeTv: TextView
    @BindView(R.id.car_weight_tv)
    lateinit var carWeightTv: TextView
    @BindView(R.id.car_price_tv)
    lateinit var carPriceTv: TextView
    @BindView(R.id.price_tv)
    lateinit var priceTv: TextView
    @BindView(R.id.cancel_tv)
    lateinit var cancelTv: TextView
    @BindView(R.id.cancled_img)
    lateinit var cancledImg: ImageView
    @BindView(R.id.cancel_layout)
    lateinit var cancelLayout: LinearLayout
    /**
     * Set once in init from the "driverBean" extra, and null if the extra is absent, in which case
     * initData fills nothing.
     */
    private var driverBean: DriverBean? = null

    override fun getLayoutId(): Int = R.layout.activity_driver_order_infromation

    override fun init() {
        driverBean = intent.getParcelableExtra("driverBean")
        // Status 8 or 5 shows cancledImg; any other status, or a null bean, hides it.
        if (driverBean?.driverOrderStatus == 8 || driverBean?.driverOrderStatus == 5) {
            cancledImg.visibility = View.VISIBLE
        } else {
            cancledImg.visibility = View.GONE
        }
        initData()
    }

    override fun createView(): DriverOrderInformationView = this

    override fun createPresenter(): DriverOrderInformationPresent  = DriverOrderInformationPresent()

    private fun initData() {
        // Returns when there is no bean, so the !! uses below can rely on it being set.
        driverBean?:return
        // A null or blank photo skips the load, so headImg keeps whatever the layout gives it.
        if (!driverBean!!.photo.isNullOrBlank()) {
            Glide.with(this)
                    .load(driverBean!!.photo)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()) //图片要缓存多份（原始尺寸，转换后的尺寸，仅仅已解码的尺寸）
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headImg)
        }

        nameTv.text = driverBean?.driverName
        // Hides the middle four of eleven digits, e.g. "13812345678" becomes "138****5678"; a
        // number with fewer than eleven digits in a row is shown unchanged.
        phoneTv.text = driverBean!!.phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
        orderIdTv.text = driverBean?.logisticsNumber
        timeTv.text = driverBean?.orderTime
        // Status 1 uses receivingCapacity and other statuses use carryingCapacity. The same value
        // labels carWeightTv and feeds the total, and stripping trailing zeros turns 2.500 into
        // "2.5". A null capacity gives an empty string here.
        val carryingCapacityStr = if (driverBean?.driverOrderStatus == 1) {
            carWeightTv.text = driverBean?.receivingCapacity?.stripTrailingZeros()?.toPlainString()+"吨"
            driverBean?.receivingCapacity?.stripTrailingZeros()?.toPlainString()?:""
        } else {
            carWeightTv.text = driverBean?.carryingCapacity?.stripTrailingZeros()?.toPlainString()+"吨"
            driverBean?.carryingCapacity?.stripTrailingZeros()?.toPlainString()?:""
        }
        // The quotation is shown as given, followed by the per-ton unit.
        carPriceTv.text = driverBean?.logisticsQuotation + "元/吨"
        // Total is tonnage times quotation, e.g. "2.5" × "120" gives "300.0" before rvZeroAndDot
        // formats it.
        // A missing tonnage or quotation leaves the total blank.
        val priceValue = UtilsBigDecimal.multiplyOrBlank(carryingCapacityStr, driverBean?.logisticsQuotation)
        priceTv.text = NumberToStringFormat.rvZeroAndDot(priceValue)

    }

    fun showReauestSuccessDialog() {
        val dialog = RequestSuccessDialog("取消成功！", R.mipmap.ic_success)
        dialog.show(supportFragmentManager, "")
        // The 800 ms delay keeps the success dialog visible before it is dismissed, the event is
        // posted and the screen closes, all on the main thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so the dialog and activity calls are
                // moved back onto the UI thread.
                runOnUiThread {
                    dialog.dismissAllowingStateLoss()
                    EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_REFRESH_ORDER_DETAIL))
                    finishActivity()
                }
            }
        }, 800)
    }

    fun showDeleteDialog() {
        val dialog = TipsDialog("确定取消该订单?")
        dialog.setOnCommitClickedListener(object : TipsDialog.OnButtonClickedListener {
            override fun onCommitClicked() {
                // Only sends the request; the result comes back through the two callbacks below.
                presenter.cancleDriverOrder(driverBean!!.driverOrderId)
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Called by the presenter when the cancel succeeds.
     */
    override fun cancleDriverOrderSuccess() {
        showReauestSuccessDialog()
    }

    /**
     * The presenter's error text is shown as a toast and the screen stays open.
     */
    override fun cancleDriverOrderFail(string: String) {
        showToast(string)
    }

    /**
     * One handler serves all three clickable views and chooses what to do by view id.
     */
    @OnClick(R.id.back_img, R.id.cancel_layout, R.id.qr_code_layout)
    fun onViewClikced(view: View) {
        when (view.id) {
            R.id.back_img -> {
                finishActivity()
            }
            R.id.cancel_layout -> {
                showDeleteDialog()
            }
            R.id.qr_code_layout -> {
                val intent = Intent(this, OrderQRCodeAct::class.java)
                // Passes the bean on under the same "driverBean" key this screen reads it from.
                intent.putExtra("driverBean", driverBean)
                startActivity(intent)
            }
        }
    }
}
