/*
 * Looks up AMap input tips for search text that arrives over EventBus and shows them in a vertical
 * list, or shows a no-data layout when the list is empty. init registers the fragment on EventBus
 * and ties the adapter to dataList. Both the tip callback and item clicks read that one list. A
 * city event must arrive before a search event for the query to use that city. Until then, queries
 * are built with the initial value of selectedCity. onDestroy unregisters the fragment.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseFragment
import com.renrora.logisticsuser.activity.cargoMap.adapter.SelectAddressAdapter
import com.renrora.logisticsuser.activity.cargoMap.fragment.present.SearchAddressFragmentPresent
import com.renrora.logisticsuser.activity.cargoMap.fragment.view.SearchAddressFragmentView
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows address tips for text that arrives as EVENTBUS_SEARCH_ADDRESS, limited to the city set by
 * EVENTBUS_SEARCH_CITY. Clicking a tip posts it as JSON under EVENTBUS_LOCATION_ADDRESS.
 */
class SearchAddressFragment : BaseFragment<SearchAddressFragmentView, SearchAddressFragmentPresent>(),
    SearchAddressFragmentView {


    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.no_data_layout)
    lateinit var noDataLayout: LinearLayout

    @BindView(R.id.go_map_layout)
    lateinit var goMapLayout: LinearLayout

    private var adapter: SelectAddressAdapter? = null

    /**
     * The adapter, the tip callback and the click listener all share this list. It is cleared and
     * refilled in place, so the adapter keeps seeing the same list object.
     */
    private var dataList = mutableListOf<Tip>()
    private var selectedCity = ""

    override fun init() {
        // Registration here is paired with unregister in onDestroy. Events posted while the
        // fragment is not registered are not delivered to it.
        EventBus.getDefault().register(this)
        val mManagerLinear = LinearLayoutManager(context)
        mManagerLinear.orientation = RecyclerView.VERTICAL//将布局管理器设置为纵向线性布局
        recyclerView.layoutManager = mManagerLinear
        // The adapter is created only once, so a repeated init reuses it together with dataList.
        if (adapter == null) { adapter = SelectAddressAdapter(context, dataList) }
        recyclerView.adapter = adapter
        adapter?.setOnItemClickedListener(object :SelectAddressAdapter.OnItemClickedListener{
            override fun itemClicked(position: Int) {
                // The whole Tip at the clicked position is sent as JSON text, not just its name.
                val json = Gson().toJson(dataList[position])
                EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_LOCATION_ADDRESS,json))
            }
        })
    }


    override fun createView(): SearchAddressFragmentView {
        return this
    }

    override fun createPresenter(): SearchAddressFragmentPresent {
        return SearchAddressFragmentPresent()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_history_address
    }

    /**
     * Builds a query for newText within selectedCity and sends it asynchronously. Results come
     * back through the listener, not as a return value.
     */
    private fun getSearchListData(newText: String?) {
        // 检索参数为检索字符串和城市，结果限定在该城市内
        val query = InputtipsQuery(newText, selectedCity)
        query.cityLimit = true
        val inputTips = Inputtips(context, query)
        inputTips.setInputtipsListener(object : Inputtips.InputtipsListener {
            override fun onGetInputtips(list: MutableList<Tip>?, rCode: Int) {
                // A null list leaves the earlier tips in place. rCode is not read here.
                if (list != null) {
                    dataList.clear()
                    dataList.addAll(list)
                    adapter?.notifyDataSetChanged()
                }
                // Visibility is decided from dataList after the update. A null result with earlier
                // tips still shows the old list, and an empty result shows the no-data layout.
                if (dataList.isEmpty()) {
                    recyclerView.visibility = View.GONE
                    noDataLayout.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    noDataLayout.visibility = View.GONE
                }
            }
        })
        inputTips.requestInputtipsAsyn()
    }

    @OnClick(R.id.go_map_layout)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.go_map_layout ->{
                // This event carries no data, only the code.
                EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_RETURN_MAP))
            }
        }
    }

    /**
     * 数据通信回调
     * @param messageEvent MessageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//表示在响应方法之前声明线程的模式是什么
    fun onEventBusData(messageEvent: MessageEvent) {
        if (messageEvent.code == Constants.EVENTBUS_SEARCH_ADDRESS) {
            // Blank text is ignored, so the list keeps its last results instead of being cleared.
            if (messageEvent.data.isNullOrBlank()) {
                return
            }
            getSearchListData(messageEvent.data)
        }
        if (messageEvent.code == Constants.EVENTBUS_SEARCH_CITY) {
            // The city only affects later searches. A request already sent keeps the city it was
            // built with.
            selectedCity = messageEvent.data
        }
    }
}
