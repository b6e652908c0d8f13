/*
 * Shows a paged, pull-to-refresh list of drivers for the user to pick from, and returns the picks
 * to the caller as JSON. init hands dataList and selectedList to the adapter, wires load-more and
 * refresh to the presenter's getDriverList, and asks for page 1. The presenter answers through
 * getDriverListSuccess or getDriverListFail, which fill or append the list, preselect earlier
 * picks, switch the empty view and stop the spinners. Adding a driver runs from the dialog to
 * presenter.addDriver to addDriverSuccess, which shows a timed notice and reloads. EventBus is
 * registered in init and unregistered in onDestroy, so the refresh event only reaches a live
 * screen.
 */
package com.renrora.logisticsuser.activity.driver

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.driver.adapter.ChooseDriverAdapter
import com.renrora.logisticsuser.activity.driver.bean.ChooseDriverBean
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.dialog.AddDriverDialog
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.driver.present.SelectDriverPresent
import com.renrora.logisticsuser.activity.driver.view.SelectDriverView
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe：司机管理 选择司机
 */
class SelectDriverAct : BaseActivity<SelectDriverView, SelectDriverPresent>(), SelectDriverView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.add_driver_img)
    lateinit var addDriverImg: ImageView
    @BindView(R.id.refresh_layout)
    lateinit var refreshLayout: SmartRefreshLayout
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.no_data_layout)
    lateinit var noDataLayout: LinearLayout
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    //司机列表
    private var dataList: MutableList<ChooseDriverBean> = mutableListOf()
    /**
     * Built once in init over the same dataList and selectedList objects, so rows added to
     * dataList show up after notifyDataSetChanged.
     */
    private var adapter: ChooseDriverAdapter? = null

    //用于标记选择司机
    private var selectedList = arrayListOf<ChooseDriverBean>()

    private var currentPage = 1 //当前页码
    private var pageSize = 10 //每页的条目
    /**
     * Each listener sets this before it asks for a page. getDriverListSuccess clears dataList only
     * when it is true, so a load-more appends.
     */
    private var isRefresh: Boolean = false

    override fun init() {
        EventBus.getDefault().register(this@SelectDriverAct)
        // The caller's earlier picks are shared by the adapter and by getDriverListSuccess, which
        // uses them to preselect matching rows.
        selectedList = intent.getParcelableArrayListExtra("selectedDriverList")
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        if (adapter == null) {
            adapter = ChooseDriverAdapter(this, dataList, selectedList)
        }
        recyclerView.adapter = adapter
        //上拉加载
        refreshLayout.setOnLoadMoreListener { //上拉加载
            // With pages 1 and 2 loaded, this asks for page 3 of 10 rows. getDriverListFail steps
            // back if it fails.
            currentPage += 1
            isRefresh = false
            getPresenter().getDriverList(currentPage.toString(), pageSize.toString())
        }
        //下拉刷新
        refreshLayout.setOnRefreshListener {
            // A refresh restarts at page 1 and sets isRefresh so the answer replaces the list
            // instead of adding to it.
            currentPage = 1
            isRefresh = true
            getPresenter().getDriverList(currentPage.toString(), pageSize.toString())
        }
        // The first load leaves isRefresh false, but dataList is still empty, so appending page 1
        // gives the same list a refresh would.
        getPresenter().getDriverList(currentPage.toString(), pageSize.toString())
    }


    override fun createView(): SelectDriverView {
        return this@SelectDriverAct
    }

    override fun createPresenter(): SelectDriverPresent {
        return SelectDriverPresent()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@SelectDriverAct)
    }

    override fun getLayoutId(): Int {
        return R.layout.select_driver
    }

    /**
     * 添加司机Dialog
     */
    private fun showDriverDialog() {
        val dialog = AddDriverDialog()
        // The phone number typed in the dialog goes to the presenter. The result comes back
        // through addDriverSuccess or addDriverFail.
        dialog.setOnCommitClickedListener { phone ->
            getPresenter().addDriver(phone)
        }
        dialog.show(supportFragmentManager, "")
    }

    /**
     * 添加司机成功提示
     */
    fun showReauestSuccessDialog() {
        val requestDialog = RequestSuccessDialog("添加成功！", R.mipmap.ic_success)
        requestDialog.show(supportFragmentManager, "")
        // The timer runs its task once on a background thread. The task cancels the timer, and the
        // dismiss is posted to the UI thread.
        val timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                timer.cancel()
                // dismissAllowingStateLoss lets the dialog close even if the activity has saved
                // its state during the 2000 ms wait.
                runOnUiThread { requestDialog.dismissAllowingStateLoss() }
            }
        }
        timer.schedule(task, 2000)
    }

    override fun getDriverListSuccess(list: MutableList<DriverBean>) {
        if (isRefresh) {
            dataList.clear()
        }
        for (bean in list) {
            // A driver chosen earlier starts chosen, with the trip count chosen then.
            val chosen = selectedList.find { it.driverBean.driverId == bean.driverId }
            if (chosen != null) bean.transportationTimes = chosen.driverBean.transportationTimes
            val chooseDriverBean = ChooseDriverBean(chosen != null, bean)
            dataList.add(chooseDriverBean)
        }
        // The whole list is redrawn, because a refresh may have replaced every row.
        adapter?.notifyDataSetChanged()
        // An empty result, such as a refresh that returns no drivers, hides the list and the
        // commit button and shows the empty layout.
        if (dataList.isEmpty()) {
            noDataLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            commitTv.visibility = View.GONE
        } else {
            noDataLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            commitTv.visibility = View.VISIBLE
        }
        // Both are stopped because the request may have come from either gesture.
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
        // autoRefresh fires the refresh listener, which reloads page 1 so the new driver appears.
        refreshLayout.autoRefresh()
    }

    override fun addDriverFail(string: String) {
        showToast(string)
    }

    @OnClick(R.id.back_img, R.id.add_driver_img, R.id.commit_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> {
                finishActivity()
            }
            R.id.add_driver_img -> {
                showDriverDialog()
            }
            R.id.commit_tv -> {
                // The adapter keeps track of the picks. With no adapter, an empty list is sent,
                // which Gson writes as "[]".
                val list = adapter?.getSelectedData() ?: arrayListOf<ChooseDriverBean>()
                val intent = Intent()
                // The caller reads the picks as a JSON string under the key chooseDrivers.
                intent.putExtra("chooseDrivers", Gson().toJson(list))
                setResult(0, intent)
                finishActivity()

            }
        }
    }

    /**
     *  刷新司机列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventBusData(messageEvent: MessageEvent) {
        // Only EVENTBUS_REFRESH_DRIVER_DATA reloads the list. Other events are ignored.
        if (messageEvent.code == Constants.EVENTBUS_REFRESH_DRIVER_DATA) {
            // This goes through the same refresh listener, so currentPage and isRefresh are reset
            // as on a pull.
            refreshLayout.autoRefresh()
        }
    }
}
