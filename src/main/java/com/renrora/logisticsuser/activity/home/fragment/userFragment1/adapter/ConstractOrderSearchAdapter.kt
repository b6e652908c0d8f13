/*
 * Shows a list of strings in a RecyclerView, one text row each, and reports taps and long presses
 * on a row's text by position to a single optional listener. Only the secondary constructor fills
 * context and lisData. With the no-argument one both stay lateinit, so inflating or counting rows
 * before they are assigned throws. Each row's holder binds its views through ButterKnife as soon
 * as it is built.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment1.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrora.logisticsuser.R

class ConstractOrderSearchAdapter() : RecyclerView.Adapter<ConstractOrderSearchAdapter.ViewHolder>() {
    lateinit var context: Context
    lateinit var lisData: List<String>
    private var listener: OnItemClickedListener? = null

    constructor(context: Context, dataList: List<String>) : this() {
        this.context = context
        this.lisData = dataList
    }

    fun setOnItemClickedListener(listener: OnItemClickedListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params but leaves attaching it to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_constract_order_search, parent, false);
        return ViewHolder(view);
    }

    override fun getItemCount(): Int {
        return lisData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemTv.text = lisData[position]
        // Odd positions show the start divider, even positions the end divider
        if (position % 2 == 1) {
            holder.endDivider.visibility = View.GONE
            holder.startDivider.visibility = View.VISIBLE
        } else {
            holder.endDivider.visibility = View.VISIBLE
            holder.startDivider.visibility = View.GONE
        }
        // The lambda captures the position at bind time and reads listener on each tap, so a
        // listener set later still gets clicks, and with none set a tap does nothing.
        holder.itemTv.setOnClickListener { listener?.onItemClicked(position) }
        // Returning true marks the long press as consumed, so no ordinary click fires after it.
        holder.itemTv.setOnLongClickListener { listener?.onItemLongClicked(position); true }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.item_tv)
        lateinit var itemTv: TextView

        @BindView(R.id.start_divider)
        lateinit var startDivider: View

        @BindView(R.id.end_divider)
        lateinit var endDivider: View

        /**
         * Binding in init runs once per holder, inside onCreateViewHolder, so all three view
         * fields are set before any onBindViewHolder reads them.
         */
        init {
            ButterKnife.bind(this, itemView)
        }
    }

    interface OnItemClickedListener {
        fun onItemClicked(position: Int)
        fun onItemLongClicked(position: Int)
    }
}
