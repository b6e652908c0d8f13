/*
 * RecyclerView adapter that lists the name of each Tip in rows inflated from item_select_address.
 * Each holder's fields are filled by Butter Knife when it is created. A tap on a row's root view
 * reports that row's position to one optional listener. Only the two-argument constructor sets
 * context and dataList, and without it any use of them throws.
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

import com.amap.api.services.help.Tip
import com.renrora.logisticsuser.R

class SelectAddressAdapter() : RecyclerView.Adapter<SelectAddressAdapter.ViewHolder>() {

    lateinit var context: Context
    /**
     * The adapter holds a read-only view of the list and never changes it. Updates come from the
     * caller's side.
     */
    lateinit var dataList:List<Tip>
    private var listener: OnItemClickedListener? = null

    /**
     * Stores a single listener and replaces any earlier one. With none set, taps have no effect.
     */
    fun setOnItemClickedListener(listener: OnItemClickedListener) {
        this.listener = listener
    }

    constructor(context: Context, dataList: List<Tip>) : this() {
        this.context = context
        this.dataList = dataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_select_address, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the Tip's name is shown. Other Tip data is not read here.
        holder.addressTv.setText(dataList.get(position).name)

        // The position from this bind is captured, so the caller can look up the tapped Tip in the
        // same list.
        holder.rootView.setOnClickListener {
            listener?.itemClicked(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.root_view)
        lateinit var rootView:LinearLayout
        @BindView(R.id.address_tv)
        lateinit var addressTv:TextView
        init {
            ButterKnife.bind(this,itemView)
        }
    }

    interface OnItemClickedListener {
        fun itemClicked(position: Int)
    }

}
