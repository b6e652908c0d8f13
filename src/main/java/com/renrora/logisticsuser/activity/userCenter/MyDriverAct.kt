/*
 * Lists the user's drivers page by page and lets the user add a driver by phone number.
 * Pull-to-refresh and load-more both call the presenter's getDriverList with the shared
 * currentPage and pageSize. isRefresh records which kind of load is pending, so
 * getDriverListSuccess knows whether to replace the list or append to it. Adding a driver runs
 * from the dialog through presenter.addDriver to addDriverSuccess, which shows a short-lived
 * success dialog and reloads from page 1. An EventBus refresh event also forces a reload; the
 * activity registers for events in init and unregisters in onDestroy.
 */
package com.renrora.logisticsuser.activity.userCenter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.dialog.AddDriverDialog
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.userCenter.adapter.MyDriverAdapter
import com.renrora.logisticsuser.activity.userCenter.present.MyDriverPresent
import com.renrora.logisticsuser.activity.userCenter.view.MyDriverView
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.constants.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyDriverAct : BaseActivity<MyDriverView, MyDriverPresent>(), MyDriverView {


    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.add_driver_img)
    lateinit var addDriverImg: ImageView

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.no_data_layout)
    lateinit var noDataLayout: LinearLayout

    @BindView(R.id.refresh_layout)
    lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Changed in place and never reassigned; it is handed to the adapter in init, and
     * notifyDataSetChanged is called after each change.
     */
    private var dataList: MutableList<DriverBean> = ArrayList()
    private var adapter: MyDriverAdapter? = null
    /**
     * Page numbers start at 1; both paging values are sent to the presenter as strings.
     */
    private var currentPage = 1
    private var pageSize = 10
    /**
     * True while a pull-to-refresh load is pending and false for load-more; the first load in init
     * leaves it false, which only appends to the still-empty list.
     */
    private var isRefresh: Boolean = false


    override fun createView(): MyDriverView {
        return this
    }

    override fun createPresenter(): MyDriverPresent {
        return MyDriverPresent()
    }


    override fun init() {
        EventBus.getDefault().register(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        if (adapter == null) {
            adapter = MyDriverAdapter(this, dataList)
        }
        recyclerView.adapter = adapter

        refreshLayout.setOnLoadMoreListener {
            // The page advances before the request is sent; getDriverListFail steps it back if the
            // request fails.
            currentPage++
            isRefresh = false
            presenter.getDriverList(currentPage.toString(), pageSize.toString())
        }
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            isRefresh = true
            presenter.getDriverList(currentPage.toString(), pageSize.toString())
        }
        // The first load asks for page 1 of 10 with isRefresh false, so its results are appended
        // to the empty list.
        presenter.getDriverList(currentPage.toString(), pageSize.toString())
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @OnClick(R.id.back_img, R.id.add_driver_img)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> {
                finishActivity()
            }
            R.id.add_driver_img -> {
                showDriverDialog()
            }
            else -> {
            }
        }
    }

    /**
     * 添加司机弹窗
     */
    private fun showDriverDialog() {
        val dialog = AddDriverDialog()
        dialog.setOnCommitClickedListener(object : AddDriverDialog.OnCommitClickedListener {
            override fun onCommitClicked(phone: String) {
                presenter.addDriver(phone)
            }

        })
        dialog.show(supportFragmentManager, "")
    }

    fun showReauestSuccessDialog() {
        val dialog = RequestSuccessDialog("添加成功！", R.mipmap.ic_success)
        dialog.show(supportFragmentManager, "")
        val timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                // dismissAllowingStateLoss is used so the dismiss does not fail if the activity
                // state has already been saved when the 2 s are up.
                timer.cancel()
                runOnUiThread { dialog.dismissAllowingStateLoss() }
            }
        }
        // The dialog is dismissed 2000 ms later, on the main thread; the Timer's thread then ends.
        timer.schedule(timerTask, 2000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusData(messageEvent: MessageEvent) {
        // Only EVENTBUS_REFRESH_DRIVER_DATA reloads. autoRefresh() runs the refresh listener, which
        // goes back to page 1.
        if (messageEvent.code == Constants.EVENTBUS_REFRESH_DRIVER_DATA) {
            refreshLayout.autoRefresh()
        }
    }

    override fun getDriverListSuccess(list: List<DriverBean>) {
        if (isRefresh) {
            // For example, after pages 1 and 2 have loaded 20 drivers, a refresh clears all 20 and
            // keeps only the new page 1; a load-more appends to the list instead.
            dataList.clear()
        }
        dataList.addAll(list)
        adapter?.notifyDataSetChanged()
        // The empty state depends on the whole list, not the latest page, so an empty load-more
        // page keeps the existing rows visible.
        if (dataList.isEmpty()) {
            noDataLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            noDataLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
        // Both indicators are finished whichever gesture started the load, so neither one keeps
        // spinning.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun getDriverListFail(string: String) {
        // A failed load-more gives its page back, so the next one asks for it again.
        if (!isRefresh) currentPage--
        showToast(string)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun addDriverSuccess() {
        showReauestSuccessDialog()
        // The refresh runs through the refresh listener, which resets to page 1 and clears the
        // list, so the new driver appears among fresh results.
        refreshLayout.autoRefresh()
    }

    override fun addDriverFail(string: String) {
        showToast(string)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_driver
    }
}
