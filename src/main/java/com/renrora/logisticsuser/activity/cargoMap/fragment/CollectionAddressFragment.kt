/*
 * Lists the user's saved collection addresses and lets them pick, edit, delete or add one. init
 * registers with EventBus, attaches the adapter and asks the presenter for the list.
 * getAddressListSuccess refills the dataList the adapter was given and switches between the list
 * and the empty layout. A tap posts the address as JSON, and a long press opens the edit/delete
 * dialog; delete then asks for a second confirmation before the presenter is called. After a
 * successful delete, a refresh event leads back to getAddressList.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.address.AddCollectionAccressAct
import com.renrora.logisticsuser.activity.base.BaseFragment
import com.renrora.logisticsuser.activity.cargoMap.adapter.CollectionAddressAdapter
import com.renrora.logisticsuser.activity.cargoMap.dialog.EditCollectionAddressTipDialog
import com.renrora.logisticsuser.activity.cargoMap.fragment.present.CollectionAddressFragmentPresent
import com.renrora.logisticsuser.activity.cargoMap.fragment.view.CollectionAddressFragmentView
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import com.renrora.logisticsuser.bean.CollectionAddressData
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.google.gson.Gson

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectionAddressFragment : BaseFragment<CollectionAddressFragmentView,CollectionAddressFragmentPresent>(),CollectionAddressFragmentView {

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.collection_address_layout)
    lateinit var collectionAddressLayout: LinearLayout
    @BindView(R.id.no_data_layout)
    lateinit var noDataLayout: LinearLayout

    private var  adapter:CollectionAddressAdapter ?=null
    /**
     * One instance is handed to the adapter in init and is refilled in place by
     * getAddressListSuccess, never reassigned.
     */
    private var dataList: MutableList<CollectionAddressData> = ArrayList()

    override fun init() {
        // Pairs with the unregister call in onDestroy. It lets onEventBusData receive refresh
        // events, including the one this fragment posts itself after a delete.
        EventBus.getDefault().register(this)
        val manager = LinearLayoutManager(context)
        manager.orientation=LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        // The adapter is created only once per fragment instance; if init runs again, the existing
        // adapter and its listeners are reused and just reattached.
        if (adapter == null) {
            adapter = CollectionAddressAdapter(context,dataList)
            adapter?.setOnItemLongClickedListener(object :CollectionAddressAdapter.OnItemLongClickedListener{
                override fun itemLongClicked(position: Int) {
                    showDialog(position)
                }

                override fun itemClicked(position: Int) {
                    // The tapped address is posted as JSON under EVENTBUS_COLLECTION_ADDRESS.
                    var addressInfo = Gson().toJson(dataList[position])
                    EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_COLLECTION_ADDRESS,addressInfo))
                }
            })

        }
        recyclerView.adapter = adapter


        // Initial fetch; the result arrives in getAddressListSuccess or getAddressListFail.
        getPresenter().getAddressList()
    }

    override fun createView(): CollectionAddressFragmentView {
        return this
    }

    override fun createPresenter(): CollectionAddressFragmentPresent {
        return CollectionAddressFragmentPresent()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_collection_address

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * position indexes dataList as it was at the long press. Edit passes that entry to the
     * add/edit screen under the "deliverCargoData" extra, and delete opens a second confirmation
     * dialog.
     */
    fun showDialog(position: Int){
        var dialog= EditCollectionAddressTipDialog()
        dialog.setOnCommitClickedListener(object :EditCollectionAddressTipDialog.OnCommitClickedListener{
            override fun onEditClicked() {
                val intent=Intent(context, AddCollectionAccressAct::class.java)
                intent.putExtra("deliverCargoData",dataList[position])
                startActivity(intent)
            }
            override fun onDeleteClicked() {
                showDeleteDialog(position)
            }
        })
        // Requires the fragment to be attached, because activity!! throws otherwise; the tag is
        // empty.
        dialog.show(activity!!.supportFragmentManager, "")
    }


    fun showDeleteDialog(position: Int){
        // The prompt asks the user to confirm deleting this record.
        var dialog= TipsDialog("确认删除该条记录?")
        dialog.setOnCommitClickedListener(object :TipsDialog.OnButtonClickedListener{
            override fun onCommitClicked() {
                // The delete request is sent only after this second confirmation. On success the
                // list reloads through the EVENTBUS_REFRESH_COLLECTION_ADDRESS event.
                getPresenter().deleteAddress(dataList[position].addressId)
            }
        })
        dialog.show(activity!!.supportFragmentManager, "")
    }

    /**
     * The parameter shadows the field, and this.dataList is the list the adapter holds. It is
     * cleared, refilled and then notified. For example, deleting the last address makes the
     * refresh return zero items, so the RecyclerView is hidden and noDataLayout is shown.
     */
    override fun getAddressListSuccess(dataList: List<CollectionAddressData>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        adapter?.notifyDataSetChanged()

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

    override fun deleteAddressSuccess() {
        showToast("删除成功！")
        // Posting EVENTBUS_REFRESH_COLLECTION_ADDRESS reaches onEventBusData below, which
        // refetches the list, and any other subscriber to that code.
        EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_REFRESH_COLLECTION_ADDRESS))
    }

    override fun deleteAddressFail(message: String) {
        showToast(message)
    }

    @OnClick(R.id.collection_address_layout)
    fun onViewClicked(view: View) {
        when(view.id){
            R.id.collection_address_layout->{
                // Opens the same screen as the edit path, but without the "deliverCargoData"
                // extra.
                startActivity(Intent(context, AddCollectionAccressAct::class.java))
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusData(messageEvent:MessageEvent) {
        // Only the refresh code is handled; any other code on the bus is ignored here.
        when (messageEvent.code) {
            Constants.EVENTBUS_REFRESH_COLLECTION_ADDRESS -> {
                getPresenter().getAddressList()
            }
        }
    }

}
