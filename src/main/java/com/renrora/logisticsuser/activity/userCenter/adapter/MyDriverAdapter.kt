/*
 * Fills a RecyclerView with one row per DriverBean from a list the caller supplies, and wires each
 * row's actions. onCreateViewHolder inflates the row layout, and the ViewHolder binds its views
 * through ButterKnife. onBindViewHolder then writes the driver's photo, name, plate, masked phone,
 * completed order count, vehicle type and load into those views. Tapping a row opens the driver
 * information screen with the bean attached, and the message area opens an SMS composer. The call
 * area first requests the call permission through RxPermissions and dials only when it is granted.
 */
package com.renrora.logisticsuser.activity.userCenter.adapter

import android.Manifest
import android.annotation.SuppressLint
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
import com.renrora.logisticsuser.activity.driver.DriverInfromationAct
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * The no-argument constructor leaves context and dataList unset, so any adapter call made before
 * both are assigned throws UninitializedPropertyAccessException.
 */
class MyDriverAdapter() :
    RecyclerView.Adapter<MyDriverAdapter.ViewHolder>() {

    lateinit var context: Context
    lateinit var dataList: List<DriverBean>

    constructor(context: Context, dataList: List<DriverBean>) : this() {
        this.context = context
        this.dataList = dataList
    }

    @SuppressLint("CheckResult")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, while the RecyclerView itself adds the view.
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_driver, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // photo is assumed non-null. The image is loaded only when the value is not blank; else the
        // default head replaces a recycled row's photo.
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
            Glide.with(context).clear(holder.headImg)
            holder.headImg.setImageResource(R.mipmap.ic_user_head)
        }

        holder.nameTv.text = dataList[position].driverName
        holder.carLicenseTv.text = dataList[position].carNumber
        // Mask the middle four digits of the phone number
        holder.phoneTv.text =
            dataList[position].phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
        holder.orderNumTv.text = dataList[position].orderQuantityCompleted.toString() + "单"

        // Values outside 1 to 5 leave the text empty.
        holder.carTypeTv.text = ""
        if (dataList[position].carType != null) {
            when (dataList[position].carType) {
                1 -> holder.carTypeTv.text = "小客车"
                2 -> holder.carTypeTv.text = "微型货车"
                3 -> holder.carTypeTv.text = "轻型货车"
                4 -> holder.carTypeTv.text = "中型货车"
                5 -> holder.carTypeTv.text = "重型货车"
            }
        }
        holder.carWeightTv.text = dataList[position].carLoad.toString() + "吨"

        // These listeners capture position at bind time and are replaced whenever the row is
        // rebound, so they act on the item this row was last bound to.
        holder.sendMessageLayout.setOnClickListener { sendSMS(dataList[position].phone) }
        holder.callPhoneLayout.setOnClickListener { getPermision(dataList[position].phone) }
        holder.rootView.setOnClickListener {
            val intent = Intent(context, DriverInfromationAct::class.java)
            intent.putExtra("driverBean", dataList[position])
            context.startActivity(intent)
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.head_img)
        lateinit var headImg: ImageView

        @BindView(R.id.name_tv)
        lateinit var nameTv: TextView

        @BindView(R.id.car_lincense_tv)
        lateinit var carLicenseTv: TextView

        @BindView(R.id.collection_img)
        lateinit var collectionImg: ImageView

        @BindView(R.id.phone_tv)
        lateinit var phoneTv: TextView

        @BindView(R.id.order_num_tv)
        lateinit var orderNumTv: TextView

        @BindView(R.id.car_type_tv)
        lateinit var carTypeTv: TextView

        @BindView(R.id.car_weight_tv)
        lateinit var carWeightTv: TextView

        @BindView(R.id.send_message_layout)
        lateinit var sendMessageLayout: LinearLayout

        @BindView(R.id.call_phone_layout)
        lateinit var callPhoneLayout: LinearLayout

        @BindView(R.id.root_view)
        lateinit var rootView: LinearLayout

        init {
            // Binding in init means every lateinit view field is set before onBindViewHolder can
            // read it.
            ButterKnife.bind(this, itemView)
        }
    }

    private fun sendSMS(phone: String?) {
        // A null phone becomes the text null in the URI, because Kotlin string templates print
        // null that way.
        val smsUri: Uri = Uri.parse("smsto:$phone")
        val intent = Intent(Intent.ACTION_SENDTO, smsUri)
        intent.putExtra("sms_body", "")
        context.startActivity(intent)
    }

    @SuppressLint("MissingPermission")
    private fun callPhone(phone: String?) {
        // ACTION_CALL dials without asking the user, so it is reached only from getPermision after
        // CALL_PHONE has been granted.
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
        context.startActivity(intent)
    }

    private fun getPermision(phone: String) {
        // context must be a FragmentActivity or this cast throws ClassCastException; a denied
        // request shows a short toast instead of placing the call.
        RxPermissions(context as FragmentActivity)
            .request(Manifest.permission.CALL_PHONE)
            .subscribe { b ->
                if (b) callPhone(phone) else Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show()
            }
    }
}
