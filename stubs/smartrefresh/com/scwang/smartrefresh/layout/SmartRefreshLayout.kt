// Stand-in for SmartRefreshLayout 1.1.x (not served by any registry): a layout around one list; a pull down at its top
// refreshes, a pull up at its end loads more.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh(refreshLayout: SmartRefreshLayout)
    }

    fun interface OnLoadMoreListener {
        fun onLoadMore(refreshLayout: SmartRefreshLayout)
    }

    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var refreshing = false
    private var loading = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 60 * resources.displayMetrics.density
    private var downY = 0f
    private var pull = 0 // 1 pulling down (refresh), -1 pulling up (load more)

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refreshListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    /** Runs the refresh listener unless a refresh is already running. */
    fun autoRefresh(): Boolean {
        val listener = refreshListener ?: return false
        if (refreshing) return false
        refreshing = true
        // This stub calls onRefresh at once, on the calling thread, and shows no header.
        // SmartRefreshLayout animates its header open and calls the listener afterwards.
        listener.onRefresh(this)
        return true
    }

    fun finishRefresh() {
        refreshing = false
    }

    fun finishLoadMore() {
        loading = false
    }

    private fun loadMore() {
        val listener = loadMoreListener ?: return
        if (loading) return
        loading = true
        listener.onLoadMore(this)
    }

    private fun pullDirection(dy: Float): Int {
        val list = getChildAt(0) ?: return 0
        return when {
            dy > touchSlop && !list.canScrollVertically(-1) && refreshListener != null -> 1
            dy < -touchSlop && !list.canScrollVertically(1) && loadMoreListener != null -> -1
            else -> 0
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                pull = 0
            }
            MotionEvent.ACTION_MOVE -> if (pull == 0) pull = pullDirection(ev.y - downY)
        }
        return pull != 0
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val dy = ev.y - downY
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                if (pull == 0) pull = pullDirection(dy)
                getChildAt(0)?.translationY = if (pull * dy > 0) dy / 2 else 0f
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                getChildAt(0)?.translationY = 0f
                // This stub starts load more only after a drag of at least 60 dp at the list's
                // end. By default, SmartRefreshLayout also loads more on its own when the list
                // scrolls to its end.
                if (ev.actionMasked == MotionEvent.ACTION_UP && pull * dy >= triggerDistance) {
                    if (pull == 1) autoRefresh() else loadMore()
                }
                pull = 0
            }
        }
        return true
    }
}
