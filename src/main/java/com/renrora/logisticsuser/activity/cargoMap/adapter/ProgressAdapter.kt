/*
 * Shows a list of route progress entries in a RecyclerView, one item_progress row per PathBean.
 * Each row has a start, a middle and an end section, and exactly one is made visible according to
 * the item's status and the adapter-wide isFinished flag. ViewHolder fills its view fields through
 * ButterKnife, which uses the generated binding class, as soon as onCreateViewHolder constructs
 * it. onBindViewHolder then splits crttime at spaces into a day part and a time part and writes
 * them, with the address, into the visible section. Callers should use the three-argument
 * constructor, because context and dataList are lateinit.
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
import com.renrora.logisticsuser.bean.PathBean

/**
 * The empty primary constructor leaves context and dataList unset, and reading either before
 * assignment throws UninitializedPropertyAccessException.
 */
class ProgressAdapter() : RecyclerView.Adapter<ProgressAdapter.ViewHolder>() {
    lateinit var context: Context
    lateinit var dataList: List<PathBean>
    /**
     * Read only for status 3: true sends that row to the end section, false to the middle section.
     */
    private var isFinished: Boolean = false

    constructor(context: Context, dataList: List<PathBean>, isFinished: Boolean) : this() {
        this.context = context
        this.dataList = dataList
        this.isFinished = isFinished
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_progress, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = dataList.size

    /**
     * Status 1 selects start and 2 selects middle, while 3 selects end or middle; each matching
     * block sets all three visibilities, so one section shows per row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (dataList[position].status == 3) {
            if (isFinished) {
                holder.endLayout.visibility = View.VISIBLE
                holder.middleLayout.visibility = View.GONE
                holder.startLayout.visibility = View.GONE
                // Texts are written only when crttime is non-blank and contains a space; for
                // example, "a b c" splits into three parts, and only "a" and "b" are shown.
                if (!dataList[position].crttime.isBlank()) {
                    if(dataList[position].crttime.contains(" ")){
                        val list = dataList[position].crttime.split(" ")
                        holder.endDayTv.text = list[0]
                        holder.endTimeTv.text = list[1]
                        holder.endContentTv.text = dataList[position].address
                    }
                }
            } else {
                // An unfinished status 3 row reuses the middle section, so it looks the same as a
                // status 2 row.
                holder.endLayout.visibility = View.GONE
                holder.middleLayout.visibility = View.VISIBLE
                holder.startLayout.visibility = View.GONE
                if (!dataList[position].crttime.isBlank()) {
                    if(dataList[position].crttime.contains(" ")){
                        val list = dataList[position].crttime.split(" ")
                        holder.middleDayTv.text = list[0]
                        holder.middleTimeTv.text = list[1]
                        holder.middleContentTv.text = dataList[position].address
                    }
                }
            }
        }
        // A separate if rather than else-if changes nothing here, because status can equal only
        // one of 1, 2 or 3.
        if (dataList[position].status == 2) {
            holder.endLayout.visibility = View.GONE
            holder.middleLayout.visibility = View.VISIBLE
            holder.startLayout.visibility = View.GONE
            if (!dataList[position].crttime.isBlank()) {
                if(dataList[position].crttime.contains(" ")){
                    val list = dataList[position].crttime.split(" ")
                    holder.middleDayTv.text = list[0]
                    holder.middleTimeTv.text = list[1]
                    holder.middleContentTv.text = dataList[position].address
                }
            }
        }
        // The start section has no title view, so only day, time and address are filled.
        if (dataList[position].status == 1) {
            holder.endLayout.visibility = View.GONE
            holder.middleLayout.visibility = View.GONE
            holder.startLayout.visibility = View.VISIBLE
            if (!dataList[position].crttime.isBlank()) {
                if(dataList[position].crttime.contains(" ")){
                    val list = dataList[position].crttime.split(" ")
                    holder.startDayTv.text = list[0]
                    holder.startTimeTv.text = list[1]
                    holder.startContentTv.text = dataList[position].address
                }
            }
        }
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter, and the bind call in init
     * must run before any lateinit field below is read.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * End section fields, visible only for status 3 when isFinished is true.
         */
        @BindView(R.id.end_layout)
        lateinit var endLayout: LinearLayout

        @BindView(R.id.end_time_layout)
        lateinit var endTimeLayout: LinearLayout

        @BindView(R.id.end_day_tv)
        lateinit var endDayTv: TextView

        @BindView(R.id.end_time_tv)
        lateinit var endTimeTv: TextView

        @BindView(R.id.end_title_tv)
        lateinit var endTitleTv: TextView

        @BindView(R.id.end_content_tv)
        lateinit var endContentTv: TextView
        //--------中间部分--------
        @BindView(R.id.middle_layout)
        lateinit var middleLayout: LinearLayout

        /**
         * Middle section fields, used for status 2 and for unfinished status 3.
         */
        @BindView(R.id.middle_time_layout)
        lateinit var middleTimeLayout: LinearLayout

        @BindView(R.id.middle_day_tv)
        lateinit var middleDayTv: TextView

        @BindView(R.id.middle_time_tv)
        lateinit var middleTimeTv: TextView

        @BindView(R.id.middle_title_tv)
        lateinit var middleTitleTv: TextView

        @BindView(R.id.middle_content_tv)
        lateinit var middleContentTv: TextView
        //--------起始点时刻--------
        @BindView(R.id.start_layout)
        lateinit var startLayout: LinearLayout

        /**
         * Start section fields, used for status 1.
         */
        @BindView(R.id.start_time_layout)
        lateinit var startTimeLayout: LinearLayout

        @BindView(R.id.start_day_tv)
        lateinit var startDayTv: TextView

        @BindView(R.id.start_time_tv)
        lateinit var startTimeTv: TextView

        @BindView(R.id.start_content_tv)
        lateinit var startContentTv: TextView
    }
}
