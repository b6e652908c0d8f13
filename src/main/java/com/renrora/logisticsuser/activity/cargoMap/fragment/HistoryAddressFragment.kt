/*
 * Shows the user's history addresses and sends the chosen one out over EventBus. init sets up a
 * vertical list backed by the shared dataList, attaches a tap listener and asks the presenter for
 * the addresses. getAddressListSuccess refills dataList in place and switches between the list and
 * the empty layout. This fragment never registers with EventBus, so it only posts events and does
 * not refresh when other screens post them. The go-map button posts a return-to-map event.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseFragment
import com.renrora.logisticsuser.activity.cargoMap.adapter.HistoryAddressAdapter
import com.renrora.logisticsuser.activity.cargoMap.fragment.present.HistoryAddressFragmentPresent
import com.renrora.logisticsuser.activity.cargoMap.fragment.view.HistoryAddressFragmentView
import com.renrora.logisticsuser.bean.CollectionAddressData
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.google.gson.Gson

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class HistoryAddressFragment : BaseFragment<HistoryAddressFragmentView,HistoryAddressFragmentPresent>(),HistoryAddressFragmentView {

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.go_map_layout)
    lateinit var goMapLayout: LinearLayout
    @BindView(R.id.no_data_layout)
    lateinit var noDataLayout: LinearLayout

    private var  adapter:HistoryAddressAdapter ?=null
    /**
     * The same instance is given to the adapter and is refilled in place by getAddressListSuccess,
     * so it is never reassigned.
     */
    private var dataList: MutableList<CollectionAddressData> = ArrayList()

    override fun init() {
        val manager = LinearLayoutManager(context)
        manager.orientation=LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        // Created once per fragment instance; a later init reuses it.
        if (adapter == null) {
            adapter = HistoryAddressAdapter(context,dataList)
        }
        recyclerView.adapter = adapter
        // Set on each init call, whether or not the adapter was just created.
        adapter?.setOnItemClickedListener(object :HistoryAddressAdapter.OnItemClickedListener{
            override fun itemClicked(position: Int) {
                // The address is posted as JSON under EventBus_HISTORY_ADDRESS, a different code
                // from the collection list's EVENTBUS_COLLECTION_ADDRESS.
                var addressInfo = Gson().toJson(dataList[position])
                EventBus.getDefault().post(MessageEvent(Constants.EventBus_HISTORY_ADDRESS,addressInfo))
            }
        })


        // Initial fetch; the result arrives in getAddressListSuccess or getAddressListFail.
        getPresenter().getAddressList()
    }

    override fun createView(): HistoryAddressFragmentView {
        return this
    }

    override fun createPresenter(): HistoryAddressFragmentPresent {
        return HistoryAddressFragmentPresent()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_history_address

    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun getAddressListSuccess(dataList: List<CollectionAddressData>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        adapter?.notifyDataSetChanged()

        // Tests the incoming list, which after addAll holds as many items as this.dataList. Zero
        // items hide the RecyclerView and show noDataLayout.
        if(dataList.isEmpty()){
            recyclerView.visibility=View.GONE
            noDataLayout.visibility=View.VISIBLE
        }else{
            recyclerView.visibility=View.VISIBLE
            noDataLayout.visibility=View.GONE
        }
    }

    override fun getAddressListFail(message: String) {
        showToast(message)
    }


    /**
     * Only go_map_layout is bound, so the when has a single branch.
     */
    @OnClick(R.id.go_map_layout)
    fun onViewClicked(view: View) {
        when(view.id){
            R.id.go_map_layout->{
                // EVENTBUS_RETURN_MAP is posted with no payload.
                EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_RETURN_MAP))
            }
        }
    }


}
