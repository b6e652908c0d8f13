/*
 * Shows orders in a paged list with pull-to-refresh and load-more, where results arrive through
 * getOrderDataSuccess or getOrderDataFail. init wires the adapter to dataList and requests page 1.
 * Before each request, the listeners set currentPage and isRefresh, and both callbacks read
 * isRefresh to decide whether to replace or extend the list.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment2

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseFragment
import com.renrora.logisticsuser.activity.home.fragment.userFragment2.adapter.OrderAdapter
import com.renrora.logisticsuser.activity.home.fragment.userFragment2.present.MyOrdersFragmentPresent
import com.renrora.logisticsuser.activity.home.fragment.userFragment2.view.MyOrdersFragmentView
import com.renrora.logisticsuser.bean.OrderBean
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.constants.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrdersFragment: BaseFragment<MyOrdersFragmentView,MyOrdersFragmentPresent>(),MyOrdersFragmentView {
    @BindView(R.id.refresh_layout)
    lateinit var  refreshLayout:SmartRefreshLayout

    @BindView(R.id.no_data_layout)
    lateinit var noDataLayout:LinearLayout

    @BindView(R.id.recycler_view)
    lateinit var recyclerView:RecyclerView

    private var adapter:OrderAdapter?=null
    /**
     * The adapter holds this same list, so it is only mutated in place and the adapter sees
     * changes after notifyDataSetChanged.
     */
    private var dataList: MutableList<OrderBean> = ArrayList()
    private var currentPage = 1
    private var pageSize = 10
    /**
     * Written by the listeners before each request and read by both result callbacks.
     */
    private var isRefresh = false

    override fun init() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        // Keeps an existing adapter, and its list, when init runs again for a recreated view.
        if(adapter==null) {
            adapter = OrderAdapter(context,dataList)
        }
        recyclerView.adapter = adapter
        refreshLayout.setOnLoadMoreListener {
            // Example: after pages 1 and 2 have loaded, this asks for page 3 and its rows are
            // appended.
            currentPage++
            isRefresh = false
            presenter.getOrderData(currentPage.toString(),pageSize.toString())
        }
        refreshLayout.setOnRefreshListener {
            currentPage=1
            isRefresh = true
            presenter.getOrderData(currentPage.toString(),pageSize.toString())
        }
        // The first load leaves isRefresh false, so its rows are appended to the empty list.
        presenter.getOrderData(currentPage.toString(),pageSize.toString())

    }

    override fun getContentViewId(): Int = R.layout.fragment_my_orders

    override fun createView(): MyOrdersFragmentView = this

    override fun createPresenter(): MyOrdersFragmentPresent = MyOrdersFragmentPresent()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getOrderDataSuccess(listData: List<OrderBean>) {
        if(isRefresh){
            dataList.clear()
        }
        // On refresh the list was just cleared, so this replaces it; on load-more it extends it.
        dataList.addAll(listData)
        adapter?.notifyDataSetChanged()
        // Checked on the merged list, so an empty later page keeps the existing rows visible.
        if(dataList.isEmpty()){
            noDataLayout.visibility=View.VISIBLE
            recyclerView.visibility=View.GONE
        }else{
            noDataLayout.visibility=View.GONE
            recyclerView.visibility=View.VISIBLE
        }
        // Both indicators are ended whichever gesture started the load, so neither stays spinning.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun getOrderDataFail(string: String) {
        // A failed load-more gives its page back, so the next one asks for it again.
        if(!isRefresh) currentPage--
        showToast(string)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusData(messageEvent: MessageEvent){
        // EVENTBUS_REFRESH_ORDER_DATA asks the order list to reload
        if(messageEvent.code==Constants.EVENTBUS_REFRESH_ORDER_DATA){
            // Goes through the refresh listener, so the page resets to 1 and the list is replaced.
            refreshLayout.autoRefresh()
        }
    }
}
