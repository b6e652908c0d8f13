/*
 * Shows the details of a driver order that has been cancelled. The order arrives as a DriverBean
 * under the extra key "driverBean" and is kept in driverBean. initData copies its fields into the
 * bound views, choosing which capacity to show from the order status and computing a total price
 * from capacity and quotation. Clicks on the back icon close the screen, and clicks on the QR code
 * area pass the same bean on to OrderQRCodeAct.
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
import com.renrora.logisticsuser.activity.driver.present.DriverOrderInformationCancelledPresent
import com.renrora.logisticsuser.activity.driver.view.DriverOrderInformationCancelledView
import com.renrora.logisticsuser.core.utils.NumberToStringFormat
import com.renrora.logisticsuser.core.utils.UtilsBigDecimal

/**
 * 司机订单已取消详情界面
 */
class DriverOrderInformationCancelledAct : BaseActivity<DriverOrderInformationCancelledView, DriverOrderInformationCancelledPresent>(),
         DriverOrderInformationCancelledView{

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.head_img)
    lateinit var headImg: ImageView
    @BindView(R.id.cancled_img)
    lateinit var cancledImg: ImageView
    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView
    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView
    @BindView(R.id.order_id_tv)
    lateinit var orderIdTv: TextView
    @BindView(R.id.time_tv)
    lateinit var timeTv: TextView
    @BindView(R.id.car_weight_tv)
    lateinit var carWeightTv: TextView
    @BindView(R.id.car_price_tv)
    lateinit var carPriceTv: TextView
    @BindView(R.id.cancel_time_tv)
    lateinit var cancelTimeTv: TextView
    @BindView(R.id.price_tv)
    lateinit var priceTv: TextView
    @BindView(R.id.car_type_tv)
    lateinit var carTypeTv: TextView
    @BindView(R.id.qr_code_layout)
    lateinit var QRCodeLayout: LinearLayout

    /**
     * Null until init reads the intent extra. If the extra is absent, initData fills no views and
     * the QR screen receives a null bean.
     */
    private var driverBean: DriverBean?=null
    override fun init() {
        // The key "driverBean" must match the one the launching screen used, and it is reused
        // below when forwarding to OrderQRCodeAct.
        driverBean = intent.getParcelableExtra("driverBean")
        initData()
    }

    override fun createView(): DriverOrderInformationCancelledView {
        return this
    }

    override fun createPresenter(): DriverOrderInformationCancelledPresent {
        return DriverOrderInformationCancelledPresent()
    }

    private fun initData(){
        driverBean?.let {
            // A blank photo URL skips the load, so the avatar keeps whatever the layout sets.
            if (!it.photo.isBlank()){
                val options = RequestOptions()
                options.diskCacheStrategy(DiskCacheStrategy.ALL)
                options.centerCrop()
                // The avatar is cached on disk in all forms and cropped to a circle.
                Glide.with(this)
                        .load(it.photo)
                        .apply(options)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(headImg)
            }
            nameTv.text = driverBean?.driverName
            // 隐藏手机号中间四位
            phoneTv.text = it.phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(),"$1****$2")
            orderIdTv.text = driverBean?.logisticsNumber
            timeTv.text = driverBean?.orderTime
            // Status 1 shows receivingCapacity, and every other status shows carryingCapacity.
            // stripTrailingZeros plus toPlainString turns 12.500 into "12.5". The same string, or
            // "" when the capacity is null, is kept for the price calculation.
            val carryingCapacity = if (driverBean?.driverOrderStatus == 1){
                carWeightTv.text = driverBean?.receivingCapacity?.stripTrailingZeros()?.toPlainString() + "吨"
                driverBean?.receivingCapacity?.stripTrailingZeros()?.toPlainString() ?: ""
            }else{
                carWeightTv.text = driverBean?.carryingCapacity?.stripTrailingZeros()?.toPlainString() + "吨"
                driverBean?.carryingCapacity?.stripTrailingZeros()?.toPlainString() ?: ""
            }
            // logisticsQuotation is used as text here and as the per-tonne factor below.
            carPriceTv.text = driverBean?.logisticsQuotation + "元/吨"
            cancelTimeTv.text = driverBean?.cancelTime

            // Total price is capacity times quotation per tonne, e.g. "12.5" × "80" gives "1000.0"
            // before rvZeroAndDot formats it. A missing capacity or quotation leaves it blank.
            val price = UtilsBigDecimal.multiplyOrBlank(carryingCapacity, driverBean?.logisticsQuotation)

            priceTv.text = NumberToStringFormat.rvZeroAndDot(price)
        }
    }



    /**
     * ButterKnife routes clicks from both bound ids to this one handler.
     */
    @OnClick(R.id.back_img,R.id.qr_code_layout)
    fun onViewClikced(view: View){
        when(view.getId()){
            R.id.back_img -> {
                // finishActivity comes from BaseActivity. The return ends the handler so nothing
                // else runs for the back click.
                finishActivity()
                return
            }
            R.id.qr_code_layout -> {
                // The bean is forwarded unchanged, so the QR screen shows the same order.
                val intent = Intent(this,OrderQRCodeAct::class.java)
                intent.putExtra("driverBean",driverBean)
                startActivity(intent)
            }
        }
    }

    /**
     * BaseActivity uses this id to inflate the layout that holds every bound view above.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_driver_order_infromation_cancelled
    }
}
