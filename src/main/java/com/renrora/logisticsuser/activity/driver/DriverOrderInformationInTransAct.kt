/*
 * Shows one driver order read from the Intent extra "driverBean". init reads the bean, toggles a
 * status marker and fills the views through initData. initData masks the phone number, picks a
 * capacity by order status and multiplies it by the quotation to get the total. The activity acts
 * as its own view for the presenter it creates. One click handler serves three views: it finishes
 * the screen, or it forwards the same bean under the same key to a QR code screen or to one of
 * three logistics screens.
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
import com.renrora.logisticsuser.activity.driver.present.DriverOrderInformationInTransPresent
import com.renrora.logisticsuser.activity.driver.view.DriverOrderInformationInTransView
import com.renrora.logisticsuser.core.utils.NumberToStringFormat
import com.renrora.logisticsuser.core.utils.UtilsBigDecimal

/**
 * Reading any of the lateinit view fields below before ButterKnife has bound them throws
 * UninitializedPropertyAccessException.
 */
class DriverOrderInformationInTransAct:
        BaseActivity<DriverOrderInformationInTransView,DriverOrderInformationInTransPresent>(),
        DriverOrderInformationInTransView{

    /**
     * Null when the Intent carries no "driverBean" extra. Every use is null-guarded except the
     * photo load, which runs only after initData has returned early on null.
     */
    private var driverBean: DriverBean? = null

    @BindView(R.id.head_img)
    lateinit var headImg: ImageView

    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView

    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView

    @BindView(R.id.time_tv)
    lateinit var timeTv: TextView

    @BindView(R.id.order_id_tv)
    lateinit var orderIdTv: TextView

    @BindView(R.id.car_price_tv)
    lateinit var carPriceTv: TextView

    @BindView(R.id.car_weight_tv)
    lateinit var carWeightTv: TextView

    @BindView(R.id.price_tv)
    lateinit var priceTv: TextView

    @BindView(R.id.cancled_img)
    lateinit var cancledImg: ImageView

    @BindView(R.id.start_time_tv)
    lateinit var startTimeTv: TextView

    @BindView(R.id.cancel_tv)
    lateinit var cancelTv: TextView


    @BindView(R.id.back_img)
    lateinit var backImg:ImageView

    @BindView(R.id.qr_code_layout)
    lateinit var QRCodeLayout: LinearLayout

    @BindView(R.id.cancel_layout)
    lateinit var cancelLayout: LinearLayout

    override fun init() {
        driverBean = intent.getParcelableExtra("driverBean")

        // Status 8 or 5 shows cancledImg, and any other status or a null bean hides it. Both
        // branches then call initData the same way.
        if(driverBean?.driverOrderStatus == 8 || driverBean?.driverOrderStatus == 5){
            cancledImg.visibility = View.VISIBLE
            initData()
        }else{
            cancledImg.visibility = View.GONE
            initData()
        }
    }

    override fun createView(): DriverOrderInformationInTransView {
        return this
    }

    override fun createPresenter(): DriverOrderInformationInTransPresent {
        return DriverOrderInformationInTransPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_driver_order_infromation_in_trans
    }

    //展示司机数据
    private fun initData() {
        // With no bean, initData returns here and every view keeps its layout content.
        val bean = driverBean?:return


        // A blank photo skips Glide, leaving headImg as the layout sets it.
        if(bean.photo.isNotBlank()) {
            val requestOptions = RequestOptions()
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
            requestOptions.centerCrop()
            Glide.with(this)
                    .load(driverBean!!.photo)
                    .apply(requestOptions)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headImg)
        }
        nameTv.text =driverBean?.driverName
        // Masks the middle four of eleven consecutive digits, so "13812345678" shows as
        // "138****5678". A phone with no such run of digits is shown unchanged.
        phoneTv.text=bean.phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2") //手机号
        timeTv.text = driverBean?.orderTime
        orderIdTv.text = driverBean?.logisticsNumber
        startTimeTv.text = driverBean?.startTransporTime

        // Status 1 shows receivingCapacity and every other status shows carryingCapacity.
        // stripTrailingZeros with toPlainString turns 12.50 into "12.5" and 100 into "100" rather
        // than "1E+2".
        val weight:String = if (driverBean?.driverOrderStatus !=1)
            "${driverBean?.carryingCapacity?.stripTrailingZeros()?.toPlainString()}吨"
        else{
            "${driverBean?.receivingCapacity?.stripTrailingZeros()?.toPlainString()}吨"
        }
        carWeightTv.text = weight

        // The quotation is printed as the bean holds it, with the per-ton unit appended.
        carPriceTv.text = "${driverBean?.logisticsQuotation}元/吨"




        // Makes the same capacity choice as the weight label, but a null capacity gives "", so the
        // total below is left blank.
        val carry:String = if (driverBean?.driverOrderStatus !=1)
            driverBean?.carryingCapacity?.stripTrailingZeros()?.toPlainString()  ?:""
        else{
            driverBean?.receivingCapacity?.stripTrailingZeros()?.toPlainString()?:""
        }


        // A missing capacity or quotation leaves the total blank. Example: carry "12.5" and
        // quotation "80" give "1000.0" before rvZeroAndDot.
        val totalPrice:String = UtilsBigDecimal.multiplyOrBlank(carry, driverBean?.logisticsQuotation)
        priceTv.text = NumberToStringFormat.rvZeroAndDot(totalPrice)

    }

    /**
     * One handler serves all three views, branching on view.id.
     */
    @OnClick(R.id.back_img, R.id.qr_code_layout, R.id.cancel_layout)
    fun onViewClikced(view: View) {
        when (view.id) {
            R.id.back_img -> {
                finishActivity()
            }

            R.id.qr_code_layout -> {
                val intent = Intent(this, OrderQRCodeAct::class.java)
                // Passes the bean on under the same "driverBean" key this screen reads.
                intent.putExtra("driverBean", driverBean)
                startActivity(intent)
            }

            R.id.cancel_layout -> {
                // Starts with no target class so the check below can tell whether a branch chose
                // one.
                var intent = Intent()
                intent.putExtra("driverBean", driverBean)


                // isBind "2" opens LogisticsInformationAct. isBind "1" opens the bound view for
                // status 2 and the history view otherwise. For any other value no target class is
                // set and nothing opens.
                when {
                    driverBean?.isBind == "2" -> {
                        intent.setClass(this, LogisticsInformationAct::class.java)
                    }

                    driverBean?.isBind == "1" -> {
                        // setClass returns the same Intent, so this assignment only keeps the same
                        // reference.
                        intent = if (driverBean?.driverOrderStatus == 2) {
                            intent.setClass(this, LogisticsInformationWithBindAct::class.java)
                        } else {
                            intent.setClass(this, LogisticsInformationWithBindHistoryAct::class.java)
                        }
                    }
                }

                // The check keeps startActivity from receiving an Intent that names no activity.
                if (intent.component != null) startActivity(intent)

            }
        }
    }

}
