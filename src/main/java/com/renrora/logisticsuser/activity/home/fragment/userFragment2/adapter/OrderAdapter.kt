/*
 * Supplies the rows of an order list to a RecyclerView: each row is inflated from the order item
 * layout, its views are bound through ButterKnife in the holder, and onBindViewHolder fills them.
 * The upper part of every row shows the user record held by the application object, while the
 * lower part comes from the order at that position in lisData. Tapping a row opens the order
 * detail screen with that order's id.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment2.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.order.OrderDetailAct
import com.renrora.logisticsuser.bean.OrderBean
import com.renrora.logisticsuser.bean.UserDetailBean

class OrderAdapter : RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    lateinit var context: Context
    /**
     * Both fields must be set before the adapter is attached; with the no-argument constructor
     * they stay uninitialized, and getItemCount would throw.
     */
    lateinit var lisData: List<OrderBean>

    constructor()

    constructor(context: Context, dataList: List<OrderBean>) : this() {
        this.context = context
        this.lisData = dataList
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.state_img)
        lateinit var stateImg: ImageView
        @BindView(R.id.head_img)
        lateinit var headImg: ImageView
        @BindView(R.id.name_tv)
        lateinit var nameTv: TextView
        @BindView(R.id.phone2_tv)
        lateinit var phone2Tv: TextView
        @BindView(R.id.order_type_iv)
        lateinit var orderTypeIv: ImageView
        @BindView(R.id.order_num_tv)
        lateinit var orderNumTv: TextView
        @BindView(R.id.creat_time_tv)
        lateinit var creatTimeTv: TextView
        @BindView(R.id.deliver_goods_address_tv)
        lateinit var deliverTv: TextView
        @BindView(R.id.receiver_goods_address_tv)
        lateinit var receiverAddressTv: TextView
        @BindView(R.id.goods_type_tv)
        lateinit var goodsTypeTv: TextView
        @BindView(R.id.goods_weight_tv)
        lateinit var goodesWeightTv: TextView
        @BindView(R.id.min_weight_tv)
        lateinit var miWeightTv: TextView
        @BindView(R.id.price_tv)
        lateinit var priceTv: TextView
        @BindView(R.id.root_view)
        lateinit var rootView: LinearLayout

        /**
         * Binding in init means every view field is assigned as soon as the holder is built,
         * before onBindViewHolder reads any of them.
         */
        init {
            ButterKnife.bind(this, itemView)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false lets the row take its layout parameters from the
        // RecyclerView without being added to it; the RecyclerView attaches it itself.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lisData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Name, phone, photo and order count come from one shared user record, not from the order,
        // so they are the same on every row; with no record, the default head image is loaded and
        // the phone text is left as it was.
        var userDetailBean: UserDetailBean? = MyApplication.getInstance()?.userDetailBean
        if (userDetailBean != null && userDetailBean.userPhoto.isNotBlank()) {
            val options = RequestOptions()
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
            options.centerCrop()
            Glide.with(context).load(userDetailBean.userPhoto).apply(options)
                .apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.headImg)
        } else {
            Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_user_head)).into(holder.headImg)
        }

        holder.nameTv.text = userDetailBean?.userName
        val phone = userDetailBean?.userPhone
        // Keeps the first three characters and those from index 7 on, so 12345678901 becomes
        // 123****8901.
        if (!phone.isNullOrBlank()) {
            // Mask the middle digits of the phone number
            holder.phone2Tv.text = phone?.substring(0, 3) + "****" + phone?.substring(7, phone.length)
        }
        holder.orderNumTv.text = userDetailBean?.orderSuccess.toString()

        // Any order type other than 1 shows the type icon and type 1 hides it; both branches are
        // needed because holders are reused.
        if (lisData[position].orderType != 1) {
            holder.orderTypeIv.setVisibility(View.VISIBLE)
        } else {
            holder.orderTypeIv.setVisibility(View.GONE)
        }
        holder.creatTimeTv.text = lisData[position].orderTime
        holder.deliverTv.text = lisData[position].startDetailAddress
        holder.receiverAddressTv.text = (lisData[position].endDetailAddress)
        holder.goodsTypeTv.text = (lisData[position].transportGoods)
        // stripTrailingZeros with toPlainString prints 12.50 as 12.5 and 20.00 as 20, where
        // toString after stripping would give 2E+1.
        holder.goodesWeightTv.text =
            lisData[position].totalWeight.stripTrailingZeros().toPlainString() + "吨/剩余" + lisData[position].residualWeight.stripTrailingZeros().toPlainString() + "吨"
        holder.miWeightTv.text =
            lisData[position].minTransportNumber.stripTrailingZeros().toPlainString() + "吨"
        holder.priceTv.text =
            lisData[position].transportRefPrice.stripTrailingZeros().toPlainString() + "元/吨"
        // A null status, or any value outside 1 to 4, leaves no background.
        holder.stateImg.setBackgroundResource(0)
        // The reset above matters because holders are reused: without it, a row with no matching
        // status would keep the badge of the order shown there before.
        if (lisData[position].status != null) {
            when (lisData[position].status) {
                1 -> holder.stateImg.setBackgroundResource(R.mipmap.ic_in_release)
                2 -> holder.stateImg.setBackgroundResource(R.mipmap.ic_expired)
                3 -> holder.stateImg.setBackgroundResource(R.mipmap.ic_completed_order)
                4 -> holder.stateImg.setBackgroundResource(R.mipmap.ic_cancelled_order)
                else -> {
                }
            }
        }

        // Each bind replaces the row's listener, so a reused holder opens the order it now shows
        // rather than an earlier one.
        holder.rootView.setOnClickListener {
            val intent = Intent(context, OrderDetailAct::class.java)
            intent.putExtra("orderId", lisData[position].orderId)
            context.startActivity(intent)
        }
    }
}
