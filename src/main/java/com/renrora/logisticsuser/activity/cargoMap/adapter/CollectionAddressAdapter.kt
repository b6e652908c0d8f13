/*
 * RecyclerView adapter that shows each CollectionAddressData entry as a row with its address,
 * detail address, receiver name and receiver phone. The phone has its middle four digits masked.
 * Rows are inflated from item_collection_address, and Butter Knife fills the ViewHolder fields
 * when the holder is created. A tap or long press on a row's root view sends that row's position
 * to one optional listener. Use the two-argument constructor: the no-argument one leaves context
 * and dataList unset, and any later read of them throws.
 */
package com.renrora.logisticsuser.activity.cargoMap.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.bean.CollectionAddressData

class CollectionAddressAdapter() : RecyclerView.Adapter<CollectionAddressAdapter.ViewHolder>(){

    /**
     * Set only by the secondary constructor. It is used to get the LayoutInflater for new rows.
     */
    lateinit var context: Context
    /**
     * The adapter keeps and reads this list directly, so row count and contents follow the
     * caller's list.
     */
    lateinit var dataList:MutableList<CollectionAddressData>
    private var listener: OnItemLongClickedListener? = null

    /**
     * Only one listener is kept, and a new call replaces the previous one. Until one is set,
     * clicks do nothing.
     */
    fun setOnItemLongClickedListener(listener: OnItemLongClickedListener) {
        this.listener = listener
    }

    constructor(context: Context, dataList: MutableList<CollectionAddressData>) : this() {
        this.context = context
        this.dataList = dataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_collection_address, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.addressTv.setText(dataList.get(position).address)
        holder.detailAddressTv.setText(dataList.get(position).detailAddress)
        holder.nameTv.setText(dataList.get(position).receiver)
        // mask the middle four digits of the phone number
        val pattern = "(\\d{3})\\d{4}(\\d{4})"
        val newPhone = Regex(pattern).replace(dataList.get(position).receiverPhone,"$1****$2")
        holder.phoneTv.setText(newPhone)

        // The lambdas capture the position given at this bind. Returning true consumes the long
        // press, so the click listener below does not also fire for it.
        holder.rootView.setOnLongClickListener {
            listener?.itemLongClicked(position)
            true
        }
        holder.rootView.setOnClickListener {
            listener?.itemClicked(position)
        }
    }

    /**
     * The lateinit fields are filled by ButterKnife.bind in init. This happens before
     * onBindViewHolder reads them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.root_view)
        lateinit var rootView:LinearLayout
        @BindView(R.id.address_tv)
        lateinit var addressTv:TextView
        @BindView(R.id.detail_address_tv)
        lateinit var detailAddressTv:TextView
        @BindView(R.id.name_tv)
        lateinit var nameTv:TextView
        @BindView(R.id.phone_tv)
        lateinit var phoneTv:TextView
        init {
            ButterKnife.bind(this,itemView)
        }
    }

    interface OnItemLongClickedListener {
        fun itemLongClicked(position: Int)
        fun itemClicked(position: Int)
    }

}
