/*
 * Binds a list of driver orders to RecyclerView rows, each showing order number, driver, masked
 * phone, vehicle type, weight, unit quote and a computed total. The row's driverOrderStatus drives
 * three choices: the status icon, which detail screen a row tap opens, and whether the left action
 * opens a logistics screen or composes an SMS. Every navigation tap passes the row's DriverBean
 * under the "driverBean" extra. Calling goes through a CALL_PHONE permission request made with
 * RxPermissions, which needs context to be a FragmentActivity.
 */
package com.renrora.logisticsuser.activity.order.adapter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.cargoMap.LogisticsInformationAct
import com.renrora.logisticsuser.activity.cargoMap.LogisticsInformationWithBindAct
import com.renrora.logisticsuser.activity.cargoMap.LogisticsInformationWithBindHistoryAct
import com.renrora.logisticsuser.activity.driver.DriverInfromationAct
import com.renrora.logisticsuser.activity.driver.DriverOrderInformationAct
import com.renrora.logisticsuser.activity.driver.DriverOrderInformationCancelledAct
import com.renrora.logisticsuser.activity.driver.DriverOrderInformationCompletedAct
import com.renrora.logisticsuser.activity.driver.DriverOrderInformationInTransAct
import com.renrora.logisticsuser.activity.driver.OrderQRCodeAct
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.core.utils.UtilsBigDecimal
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.math.BigDecimal

/**
 * The no-argument primary constructor leaves context and dataList unset, so the secondary
 * constructor must be used; reading either lateinit field first throws
 * UninitializedPropertyAccessException.
 */
class DriverAdapter() : RecyclerView.Adapter<DriverAdapter.ViewHolder>() {

    /**
     * Used for inflation, Glide requests and starting activities, and cast to FragmentActivity
     * when a call permission is requested.
     */
    lateinit var context: Context
    /**
     * Read by position on every bind and again inside the click listeners, so the listeners see
     * whatever element sits at that index when tapped.
     */
    lateinit var dataList: List<DriverBean>

    constructor(context: Context, dataList: List<DriverBean>) : this() {
        this.context = context
        this.dataList = dataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_driver, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    /**
     * Every branch below sets both outcomes (visible or gone, photo or default) so a recycled
     * holder does not keep the previous row's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.orderIdTv.text = dataList[position].logisticsNumber
        holder.orderNumTv.text = dataList[position].orderQuantityCompleted.toString() + "单"
        // An appointStatus of 0 hides the marker, and any other value shows it.
        if (dataList[position].appointStatus==0){
            holder.appointImg.visibility=View.GONE
        }else{
            holder.appointImg.visibility=View.VISIBLE
        }
        // Codes 3 and 7 share the completed icon; a code outside 1, 2, 3, 7 and 8 sets no icon
        // here.
        when (dataList[position].driverOrderStatus) {
            1 -> {
                holder.statusIv.setBackgroundResource(R.mipmap.ic_received_order)
            }
            2 -> {
                holder.statusIv.setBackgroundResource(R.mipmap.ic_in_transportation)
            }
            7, 3 -> {
                holder.statusIv.setBackgroundResource(R.mipmap.ic_completed_order)
            }
            8 -> {
                holder.statusIv.setBackgroundResource(R.mipmap.ic_cancelled_order)
            }
        }
        // A blank photo skips the Glide load and shows the default head, not a recycled row's photo.
        if (!dataList[position].photo.isBlank()) {
            val options = RequestOptions()
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
            options.centerCrop()
            Glide.with(context)
                    .load(dataList[position].photo)
                    .apply(options)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(holder.headImg)
        } else {
            // Clearing first cancels any pending request on this ImageView, so a slow load started
            // for an earlier row cannot replace the default head afterwards.
            Glide.with(context).clear(holder.headImg)
            holder.headImg.setImageResource(R.mipmap.ic_user_head)
        }
        holder.nameTv.text = dataList[position].driverName
        // A blank plate number hides the label entirely instead of showing an empty one.
        if (dataList[position].carNumber.isBlank()) {
            holder.carLinceseTv.visibility = View.GONE
        } else {
            holder.carLinceseTv.visibility = View.VISIBLE
            holder.carLinceseTv.text = dataList[position].carNumber
        }
        holder.timeTv.text = dataList[position].orderTime
        // mask the middle four digits of the phone number
        holder.phoneTv.text = dataList[position].phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
        // A null carType hides the label; values 1 to 5 pick a vehicle class name, and any other
        // value leaves the label visible with its previous text.
        if (dataList[position].carType != null) {
            holder.carTypeTv.visibility = View.VISIBLE
            when (dataList[position].carType) {
                1 -> {
                    holder.carTypeTv.setText("小客车")
                }
                2 -> {
                    holder.carTypeTv.setText("微型货车")
                }
                3 -> {
                    holder.carTypeTv.setText("轻型货车")
                }
                4 -> {
                    holder.carTypeTv.setText("中型货车")
                }
                5 -> {
                    holder.carTypeTv.setText("重型货车")
                }
            }
        } else {
            holder.carTypeTv.visibility = View.GONE
        }
        val carryingCapacity: BigDecimal
        // Received (1) and cancelled (8) orders show receivingCapacity, and every other status
        // shows carryingCapacity. The plain form drops trailing zeros, so 12.500 is shown as
        // "12.5吨".
        if (dataList[position].driverOrderStatus == 1) {
            carryingCapacity = dataList[position].receivingCapacity
        }else if( dataList[position].driverOrderStatus == 8){
            carryingCapacity = dataList[position].receivingCapacity
        } else {
            carryingCapacity = dataList[position].carryingCapacity
        }
        holder.carWeightTv.text = carryingCapacity.stripTrailingZeros().toPlainString() + "吨"
        holder.priceTv.text = dataList[position].logisticsQuotation + "元/吨 "
        // The weight goes through its plain string and back to BigDecimal, so the multiplication
        // uses the same digits the row displays.
        val plainWeight = carryingCapacity.stripTrailingZeros().toPlainString()
        // logisticsQuotation is a string, so a value that is not a decimal number makes this
        // constructor throw NumberFormatException and the bind fails.
        val logisticsQuotation = BigDecimal(dataList[position].logisticsQuotation)

        // The total comes from UtilsBigDecimal.mul3 on weight and quote with argument 2.
        // stripTrailingZeros would turn 3750.00 into 3.75E+3, and toPlainString brings it back to
        // "3750", so the row shows "￥3750".
        val totalPrice = UtilsBigDecimal.mul3(BigDecimal(plainWeight), logisticsQuotation, 2)
                .stripTrailingZeros().toPlainString()
        holder.price2Tv.text = "￥" + totalPrice

        // Each bind replaces this listener, so the captured position is the one from this holder's
        // latest bind.
        holder.rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                // Statuses 3 and 7 open the same completed-order screen, matching the shared icon
                // above.
                when (dataList[position].driverOrderStatus) {
                    1 -> {
                        intent.setClass(context, DriverOrderInformationAct::class.java)
                    }
                    2 -> {
                        intent.setClass(context, DriverOrderInformationInTransAct::class.java)
                    }
                    3, 7 -> {
                        intent.setClass(context, DriverOrderInformationCompletedAct::class.java)
                    }
                    8-> {
                        intent.setClass(context, DriverOrderInformationCancelledAct::class.java)
                    }
                }
                // putExtra accepts the bean only because DriverBean is Serializable or Parcelable,
                // so the target screens read it back under "driverBean".
                intent.putExtra("driverBean", dataList[position])
                context.startActivity(intent)
            }
        })
        holder.headImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, DriverInfromationAct::class.java)
                intent.putExtra("driverBean", dataList[position])
                // Besides the bean, the driver screen receives comFromOrderDetail set to true.
                intent.putExtra("comFromOrderDetail", true)
                context.startActivity(intent)
            }
        })


        holder.qrCodeIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, OrderQRCodeAct::class.java)
                intent.putExtra("driverBean", dataList[position])
                context.startActivity(intent)
            }
        })

        // In-transit (2) and completed (3, 7) orders turn the left action into logistics tracking;
        // every other status turns it into an SMS action. Both branches set the label, icon and
        // listener, so a recycled row never keeps the other action.
        if (dataList[position].driverOrderStatus==2
                ||dataList[position].driverOrderStatus==3
                ||dataList[position].driverOrderStatus==7
        ){
            holder.leftTipsTv.text = "查看物流"
            holder.leftImg.setBackgroundResource(R.mipmap.ic_truck)
            holder.trackingProgressLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent()
                    intent.putExtra("driverBean", dataList[position])
                    // Any isBind value other than "2" counts as bound and picks a bound screen:
                    // the live one for status 2, the history one for 3 and 7.
                    if (dataList[position].isBind == "2") {//未绑定
                        intent.setClass(context, LogisticsInformationAct::class.java)
                    } else {
                        when (dataList[position].driverOrderStatus) {
                            2 -> {
                                intent.setClass(context, LogisticsInformationWithBindAct::class.java)
                            }
                            else -> {
                                intent.setClass(context,  LogisticsInformationWithBindHistoryAct::class.java)
                            }
                        }
                    }
                    context.startActivity(intent)
                }
            })
        }else{
            holder.leftTipsTv.text = "发短信"
            holder.leftImg.setBackgroundResource(R.mipmap.ic_send_message)
            holder.trackingProgressLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The SMS goes to the full number from the bean, not the masked text shown in
                    // the row.
                    sendSMS(dataList[position].phone)
                }
            })
        }
        holder.callPhoneLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The call is not placed here; it waits for the permission result.
                getPermision(dataList[position].phone)
            }
        })
    }

    /**
     * Holds the row's views, which ButterKnife binds by id in init before onBindViewHolder can
     * read any lateinit field.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.order_id_tv)
        lateinit var orderIdTv: TextView

        @BindView(R.id.appoint_img)
        lateinit var appointImg: ImageView

        @BindView(R.id.status_iv)
        lateinit var statusIv: ImageView

        @BindView(R.id.head_img)
        lateinit var headImg: ImageView

        @BindView(R.id.name_tv)
        lateinit var nameTv: TextView

        @BindView(R.id.car_lincense_tv)
        lateinit var carLinceseTv: TextView

        @BindView(R.id.time_tv)
        lateinit var timeTv: TextView

        @BindView(R.id.phone_tv)
        lateinit var phoneTv: TextView

        @BindView(R.id.order_num_tv)
        lateinit var orderNumTv: TextView

        @BindView(R.id.car_type_tv)
        lateinit var carTypeTv: TextView

        @BindView(R.id.car_weight_tv)
        lateinit var carWeightTv: TextView

        @BindView(R.id.price_tv)
        lateinit var priceTv: TextView

        @BindView(R.id.price2_tv)
        lateinit var price2Tv: TextView
        @BindView(R.id.tracking_progress_layout)
        lateinit var trackingProgressLayout: LinearLayout
        @BindView(R.id.left_tips_tv)
        lateinit var leftTipsTv: TextView
        @BindView(R.id.left_img)
        lateinit var leftImg: ImageView
        @BindView(R.id.root_view)
        lateinit var rootView: LinearLayout
        @BindView(R.id.call_phone_layout)
        lateinit var callPhoneLayout: LinearLayout
        @BindView(R.id.qr_code_img)
        lateinit var qrCodeIv: ImageView
        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, with an
     * empty sms_body so no text is prefilled.
     */
    private fun sendSMS(phone: String) {
        val uri = Uri.parse("smsto:" + phone)
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra("sms_body", "")
        context.startActivity(intent)
    }

    /**
     * ACTION_CALL dials at once and needs CALL_PHONE, so it is reached only from the granted
     * branch of getPermision.
     */
    private fun callPhone(phone: String) {
        val intentTel = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
        context.startActivity(intentTel)
    }

    private fun getPermision(phone: String) {
        // The cast throws ClassCastException if the adapter was built with a non-FragmentActivity
        // context. The request runs on every tap; the Consumer gets true when granted and places
        // the call, otherwise a short toast reports the refusal.
        RxPermissions(context as FragmentActivity)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean) {
                            callPhone(phone)
                        } else {
                            Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

}
