/*
 * Shows a paged list of orders, either all of them or the results of an address search, with
 * pull-to-refresh and load-more. The listeners for refresh, load-more, text changes and Enter set
 * currentPage, isRefresh and searchText before each presenter request. The presenter answers
 * through the success and fail callbacks below, which read that same state. A success clears the
 * list only when isRefresh is set, then appends the page. A failed load-more steps the page back.
 * EventBus is registered in init and unregistered in onDestroy, and a refresh event from elsewhere
 * re-runs the pull-to-refresh path.
 */
package com.renrora.logisticsuser.activity.order

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.home.fragment.userFragment2.adapter.OrderAdapter
import com.renrora.logisticsuser.activity.order.present.HistoryOrderPresent
import com.renrora.logisticsuser.activity.order.view.HistoryOrderView
import com.renrora.logisticsuser.bean.OrderBean
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HistoryOrderAct : BaseActivity<HistoryOrderView, HistoryOrderPresent>(), HistoryOrderView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView


    @BindView(R.id.search_address_edt)
    lateinit var searchAddressEdt: EditText

    @BindView(R.id.delete_img)
    lateinit var deleteImg: ImageView

    @BindView(R.id.refresh_layout)
    lateinit var refreshLayout: SmartRefreshLayout

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.no_data_layout)
    lateinit var noDataLayout: LinearLayout

    /**
     * Backing list handed to OrderAdapter; the adapter keeps this same instance, so the callbacks
     * mutate it in place and then call notifyDataSetChanged.
     */
    private val dataList = arrayListOf<OrderBean>()

    private var adapter: OrderAdapter? = null

    /**
     * Page numbers start at 1; after two load-mores this is 3, and every refresh or new search
     * sets it back to 1.
     */
    private var currentPage = 1

    /**
     * Rows asked for per request, sent as a string together with the page.
     */
    private var pageSize = 10

    /**
     * Tells the next success callback whether to replace the list (true) or append to it (false),
     * and tells a fail callback whether to roll the page back.
     */
    private var isRefresh = false // 是否刷新

    /**
     * The text the shown list was searched with on Enter; blank while it shows all orders.
     */
    private var searchText = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_history_order
    }

    override fun init() {
        EventBus.getDefault().register(this)

        val manager = LinearLayoutManager(this)

        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager

        // Builds the adapter only once, so the adapter set on the RecyclerView keeps pointing at
        // dataList.
        if (adapter == null) {
            adapter = OrderAdapter(this, dataList)
        }

        recyclerView.adapter = adapter

        refreshLayout.setOnLoadMoreListener {
            // The next page of the shown list is appended: the search results after a search,
            // else the full list, whatever has been typed since.
            currentPage++
            isRefresh = false
            // Uses the stored searchText rather than the field's current content, so typing after
            // a search does not change which results are paged.
            if (!searchText.isBlank()) {

                presenter.getOrderDataWithSearch(
                    searchText,
                    currentPage.toString(),
                    pageSize.toString()
                )
            } else {
                presenter.getOrderData(currentPage.toString(), pageSize.toString())
            }
        }

        // Pull-to-refresh drops any search and reloads page 1 of all orders, replacing the list.
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            isRefresh = true

            // Clearing the field also fires onViewTextChanged with blank text, which resets
            // searchText and hides the clear icon.
            searchAddressEdt.setText("")

            if (!searchAddressEdt.text.isBlank()) {

                presenter.getOrderDataWithSearch(
                    searchAddressEdt.text.toString(),
                    currentPage.toString(),
                    pageSize.toString()
                )
            } else {
                presenter.getOrderData(currentPage.toString(), pageSize.toString())
            }
        }

        // 初始化数据
        presenter.getOrderData(currentPage.toString(), pageSize.toString())

        // 添加搜索的动作监听
        onSearch()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init, so the bus does not keep delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The activity is its own view, so the presenter's results arrive in the callbacks below.
     */
    override fun createView(): HistoryOrderView {
        return this
    }

    override fun createPresenter(): HistoryOrderPresent {
        return HistoryOrderPresent()
    }

    @OnClick(R.id.back_img, R.id.delete_img)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> {

                finishActivity()
            }
            R.id.delete_img -> {

                // Emptying the field runs onViewTextChanged, which reloads all orders.
                searchAddressEdt.setText("")
            }
        }
    }

    /**
     * Runs on every edit, including text set from code such as the clear icon and pull-to-refresh.
     */
    @OnTextChanged(value = [R.id.search_address_edt], callback = OnTextChanged.Callback.TEXT_CHANGED)
    fun onViewTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


        // Blank text restarts paging and reloads all orders, replacing the list; non-blank text
        // only shows the clear icon, and the search itself runs on Enter.
        if (s.isBlank()) {
            currentPage = 1
            isRefresh = true
            searchText = ""
            deleteImg.visibility = View.GONE
            // 重新加载全部订单
            presenter.getOrderData(currentPage.toString(), pageSize.toString())
        } else {
            deleteImg.visibility = View.VISIBLE
        }
    }

    /**
     * 根据地址搜索订单
     */
    private fun onSearch() {

        searchAddressEdt.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {

                // Only the key-up of Enter triggers a search, so one press sends one request
                // rather than one for down and one for up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_UP) {

                    // 隐藏输入法
                    presenter.hideKeyboard(this@HistoryOrderAct)

                    currentPage = 1
                    isRefresh = true
                    // Saved so that later load-more requests keep paging this search.
                    searchText = searchAddressEdt.text.toString()

                    presenter.getOrderDataWithSearch(
                        searchText,
                        currentPage.toString(),
                        pageSize.toString()
                    )
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // normal handling.
                return false
            }

        })
    }

    override fun getOrderDataSuccess(listData: List<OrderBean>) {

        // Example: a refresh returning 10 orders leaves 10 rows, and a following load-more
        // returning 4 makes 14.
        if (isRefresh) {
            dataList.clear()
        }
        dataList.addAll(listData)

        adapter?.notifyDataSetChanged()

        // 显示列表或隐藏列表
        if (dataList.isEmpty()) {

            noDataLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            noDataLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }

        // This callback serves both a pull and a load-more, so both indicators are ended.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

    }

    override fun getOrderDataFail(string: String) {

        // dataList stays as it was; a failed load-more gives its page back to the next one.
        if (!isRefresh) currentPage--
        showToast(string)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }


    /**
     * Merges search results the same way getOrderDataSuccess merges the full list, so the rows and
     * the empty view behave alike for both.
     */
    override fun getOrderDataWithSearchSuccess(listData: List<OrderBean>) {

        if (isRefresh) {
            dataList.clear()
        }
        dataList.addAll(listData)

        adapter?.notifyDataSetChanged()

        // 显示列表或隐藏列表
        if (dataList.isEmpty()) {

            noDataLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            noDataLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }

        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun getOrderDataWithSearchFail(string: String) {

        // Same rollback as for the full list: a load-more that raised the page from 2 to 3 and
        // failed goes back to 2, so the next one asks for 3 again.
        if (!isRefresh) currentPage--
        showToast(string)

        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusData(messageEvent: MessageEvent) {

        when (messageEvent.code) {
            Constants.EVENTBUS_REFRESH_ORDER_DATA -> {

                // Starts the refresh animation and runs the refresh listener, which clears the
                // search and reloads page 1.
                refreshLayout.autoRefresh()
            }
        }
    }

}
