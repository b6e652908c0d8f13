/*
 * Shows the details of one driver order that arrives as the Parcelable extra "driverBean". init
 * reads the bean, shows the cancelled stamp for some statuses, and then initData fills the bound
 * views with masked contact data, quantity, price and times. A click closes the screen, opens one
 * of three logistics-information screens chosen by isBind and status, or opens the QR code screen.
 * Each of the other screens receives the same bean.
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
import com.renrora.logisticsuser.activity.cargoMap.LogisticsInformationAct
import com.renrora.logisticsuser.activity.cargoMap.LogisticsInformationWithBindAct
import com.renrora.logisticsuser.activity.cargoMap.LogisticsInformationWithBindHistoryAct
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.present.DriverOrderInformationCompletedPresent
import com.renrora.logisticsuser.activity.driver.view.DriverOrderInformationCompletedView
import com.renrora.logisticsuser.core.utils.NumberToStringFormat
import com.renrora.logisticsuser.core.utils.UtilsBigDecimal

class DriverOrderInformationCompletedAct : BaseActivity<DriverOrderInformationCompletedView, DriverOrderInformationCompletedPresent>(), DriverOrderInformationCompletedView {
    /**
     * The activity serves as its own view for the presenter.
     */
    override fun createView(): DriverOrderInformationCompletedView {
        return this
    }

    override fun createPresenter(): DriverOrderInformationCompletedPresent {
        return DriverOrderInformationCompletedPresent()
    }

    /**
     * Stays null when the extra is missing, so every later read of it is null-safe.
     */
    private var driverBean: DriverBean? = null
    override fun init() {
        driverBean = intent.getParcelableExtra("driverBean")
        when (driverBean?.driverOrderStatus) {
            // Only statuses 8 and 5 show the cancelled stamp. Any other status, or a missing bean,
            // hides it.
            8, 5 -> cancledImg.visibility = View.VISIBLE
            else -> cancledImg.visibility = View.GONE
        }
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_driver_order_infromation_completed
    }

    private fun initData() {
        //没数据直接返回
        val driverInfo = driverBean ?: return
        // With a blank photo no request is made, and headImg keeps whatever the layout gives it.
        if (driverInfo.photo.isNotBlank()) {
            val options = RequestOptions()
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
            options.centerCrop()
            // The image is shown cropped to a circle, and the disk cache stores both the source
            // and the transformed result.
            Glide.with(this)
                    .load(driverInfo.photo)
                    .apply(options)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headImg)
        }
        nameTv.text = driverInfo.driverName
        // Masks the middle four digits of an 11-digit run, so "13812345678" becomes "138****5678".
        // A shorter number does not match and is shown unchanged.
        phoneTv.text = driverInfo.phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
        timeTv.text = driverInfo.orderTime
        val quantityStr: String
        // Status 1 shows the receiving capacity, and every other status shows the carrying
        // capacity. The same value feeds the total price.
        when (driverInfo.driverOrderStatus) {
            1 -> {
                carWeightTv.text = "${driverInfo.receivingCapacity?.stripTrailingZeros()?.toPlainString()}吨"
                // toPlainString avoids exponent form: 100 stripped of zeros would print "1E+2" but
                // shows here as "100". A null capacity leaves quantityStr empty, which the total
                // treats as missing.
                quantityStr = driverInfo.receivingCapacity?.stripTrailingZeros()?.toPlainString() ?: ""
            }
            else -> {
                carWeightTv.text = "${driverInfo.carryingCapacity?.stripTrailingZeros()?.toPlainString()}吨"
                quantityStr = driverInfo.carryingCapacity?.stripTrailingZeros()?.toPlainString() ?: ""
            }
        }
        carPriceTv.text = "${driverInfo.logisticsQuotation}元/吨"
        startTimeTv.text = driverInfo.startTransporTime
        endTimeTv.text = driverInfo.finishTime
        orderIdTv.text = driverInfo.logisticsNumber
        // Total is quantity times unit price, e.g. 30.5 t at 120 yuan per ton gives "3660.0"
        // before formatting. A missing quantity or price leaves the total blank.
        val totalPriceStr = UtilsBigDecimal.multiplyOrBlank(quantityStr, driverInfo.logisticsQuotation)
        priceTv.text = NumberToStringFormat.rvZeroAndDot(totalPriceStr)
    }

    @OnClick(R.id.back_img, R.id.cancel_layout, R.id.qr_code_layout)
    fun onViewClikced(view: View) {
        when (view.id) {
            R.id.back_img -> finishActivity()
            R.id.cancel_layout -> {
                // The bean is put on this activity's own intent, and that intent is retargeted and
                // launched.
                intent.putExtra("driverBean", driverBean)
                when {
                    // isBind "2" goes to the plain information screen whatever the status. With
                    // isBind "1", status 2 goes to the bound screen and any other status goes to
                    // the history screen.
                    driverBean?.isBind == "2" -> intent.setClass(this, LogisticsInformationAct::class.java)
                    driverBean?.isBind == "1" && driverBean?.driverOrderStatus != 2 ->
                        intent.setClass(this, LogisticsInformationWithBindHistoryAct::class.java)
                    driverBean?.isBind == "1" && driverBean?.driverOrderStatus == 2 ->
                        intent.setClass(this, LogisticsInformationWithBindAct::class.java)
                }
                startActivity(intent)
            }
            R.id.qr_code_layout -> {
                // Unlike the cancel branch, this builds a new intent, so this activity's intent is
                // left as it is.
                val intent = Intent(this, OrderQRCodeAct::class.java)
                intent.putExtra("driverBean", driverBean)
                startActivity(intent)
            }
        }
    }

    /**
     * These views are injected by ButterKnife and are lateinit. Reading any of them before binding
     * throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.cancled_img)
    lateinit var cancledImg: ImageView

    @BindView(R.id.cancel_layout)
    lateinit var cancelLayout: LinearLayout

    @BindView(R.id.cancel_tv)
    lateinit var cancelTv: TextView

    @BindView(R.id.qr_code_layout)
    lateinit var QRCodeLayout: LinearLayout

    @BindView(R.id.head_img)
    lateinit var headImg: ImageView

    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView

    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView

    @BindView(R.id.time_tv)
    lateinit var timeTv: TextView

    @BindView(R.id.car_weight_tv)
    lateinit var carWeightTv: TextView

    @BindView(R.id.car_price_tv)
    lateinit var carPriceTv: TextView

    @BindView(R.id.start_time_tv)
    lateinit var startTimeTv: TextView

    @BindView(R.id.end_time_tv)
    lateinit var endTimeTv: TextView

    @BindView(R.id.order_id_tv)
    lateinit var orderIdTv: TextView

    @BindView(R.id.price_tv)
    lateinit var priceTv: TextView

}
