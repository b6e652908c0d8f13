/*
 * Collects the fields of a vehicle-demand order and submits it. Cargo info, the shipping address,
 * the receiving address and the optional drivers are each picked in a separate activity, which is
 * started for a result under its own request code. onActivityResult stores each returned object in
 * a field, fills the matching text views and re-checks whether the commit button is enabled.
 * commit either shows an AuthenticationDialog, chosen by the user's userAuth, or hands every
 * stored field to the presenter's issueOrder. The presenter then calls issueOrderSuccess, which
 * resets the form and posts an EventBus refresh, or issueOrderFail.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment1

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseFragment
import com.renrora.logisticsuser.activity.cargoInformation.CargoInforAct
import com.renrora.logisticsuser.activity.cargoMap.DeliverCargoAddressAct
import com.renrora.logisticsuser.activity.cargoMap.ReceiverCargoAddressAct
import com.renrora.logisticsuser.activity.driver.SelectDriverAct
import com.renrora.logisticsuser.activity.driver.bean.ChooseDriverBean
import com.renrora.logisticsuser.activity.home.dialog.AuthenticationDialog
import com.renrora.logisticsuser.activity.home.fragment.userFragment1.present.NeedCarsFragmentPresent
import com.renrora.logisticsuser.activity.home.fragment.userFragment1.view.NeedCarsFragmentView
import com.renrora.logisticsuser.bean.CargoInforBean
import com.renrora.logisticsuser.bean.DeliverCargoData
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.constants.Constants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus

/**
 * 用车需求
 */
class NeedCarsFragment : BaseFragment<NeedCarsFragmentView, NeedCarsFragmentPresent>(), NeedCarsFragmentView {
    @BindView(R.id.logistics_infor_layout)
    lateinit var logisticsInforLayout: LinearLayout//货运信息布局

    @BindView(R.id.logistics_infor_text)
    lateinit var logisticsInforTv: TextView//请输入货运信息

    @BindView(R.id.goods_type_tv)
    lateinit var goodsTypeTv: TextView//用车物品

    @BindView(R.id.goods_weight_tv)
    lateinit var goodsWeightTv: TextView//总重量

    @BindView(R.id.time_tv)
    lateinit var timeTv: TextView//订单截至时间

    @BindView(R.id.shipping_build_address_tv)
    lateinit var shippingAddressTv: TextView//发货建筑名称

    @BindView(R.id.shipping_detail_address_tv)
    lateinit var shippingDetailAddressTv: TextView//发货地址详情

    @BindView(R.id.receiving_build_address_tv)
    lateinit var receivingAddressTv: TextView//收货建筑名称

    @BindView(R.id.receiving_detail_address_tv)
    lateinit var receivingDetailAddressTv: TextView//收货地址详情

    @BindView(R.id.driver_tv)
    lateinit var driverTv: TextView//指定司机

    @BindView(R.id.shipping_address_layout)
    lateinit var shippingAddressLayout: LinearLayout//发货地址布局

    @BindView(R.id.receiving_address_layout)
    lateinit var receivingAddressLayout: LinearLayout//收货地址布局

    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView//发布需求

    /**
     * Starts as an empty DeliverCargoData rather than null, so commit can read its fields at any
     * time. The 20000 result replaces it and issueOrderSuccess resets it.
     */
    private var deliverCargoData = DeliverCargoData()//发货地址信息
    private var receiverCargoData = DeliverCargoData()//收货地址信息
    /**
     * Stays null until the cargo-info screen returns a result; commit does nothing while it is
     * null.
     */
    private var cargoInforBean: CargoInforBean? = null//货运基本信息
    /**
     * Holds the drivers as "driverId,transportationTimes" pairs joined by "#". For example,
     * drivers 5 (2 times) and 9 (1 time) give "5,2#9,1". It is empty when no driver is chosen.
     */
    private var driversData = StringBuilder()//指定的司机
    /**
     * Gets sent back to the driver picker so that it opens with these drivers already selected.
     */
    private var selectedList = mutableListOf<ChooseDriverBean>()

    override fun getContentViewId(): Int {
        return R.layout.fragment_need_car
    }

    override fun init() {
    }

    override fun createView(): NeedCarsFragmentView {
        return this
    }

    override fun createPresenter(): NeedCarsFragmentPresent {
        return NeedCarsFragmentPresent()
    }

    /**
     * The button is enabled only when the goods, shipping-building and receiving-building texts
     * are all non-blank. Those texts are set only by picker results, so with cargo and shipping
     * chosen but no receiver the button stays grey.
     */
    private fun changeViewClickable() {
        if (!goodsTypeTv.text.isNullOrBlank() && !shippingAddressTv.text.isNullOrBlank() &&
                !receivingAddressTv.text.isNullOrBlank()) {
            commitTv.isClickable = true
            commitTv.setBackgroundResource(R.drawable.bg_clicked_10_blue)
        } else {
            commitTv.isClickable = false
            commitTv.setBackgroundResource(R.drawable.cornor_10_blue4)
        }
    }

    private fun commit() {
        if (cargoInforBean == null) {
            return
        }
        //判断登录人用户是否实名
        val userDetailBean = MyApplication.instance?.userDetailBean
        // The userAuth values map to dialog styles as 1→1, 3→3, 4→2, and 6 or 7→5. Any other value
        // goes on to issue the order.
        if (userDetailBean != null && userDetailBean.userAuth == 1) {
            val dialog = AuthenticationDialog()
            dialog.setStyle(1)
            // The cast fails with an exception if the fragment's context is not a
            // FragmentActivity.
            dialog.show((context as FragmentActivity).supportFragmentManager, "")
        } else if (userDetailBean != null && userDetailBean.userAuth == 3) {
            val dialog = AuthenticationDialog()
            dialog.setStyle(3)
            dialog.show((context as FragmentActivity).supportFragmentManager, "")
        } else if (userDetailBean != null && userDetailBean.userAuth == 4) {
            val dialog = AuthenticationDialog()
            dialog.setStyle(2)
            dialog.show((context as FragmentActivity).supportFragmentManager, "")
        } else if ((userDetailBean != null && userDetailBean.userAuth == 6) ||
                (userDetailBean != null && userDetailBean.userAuth == 7)) {
            val dialog = AuthenticationDialog()
            dialog.setStyle(5)
            dialog.show((context as FragmentActivity).supportFragmentManager, "")
        } else {
            // This progress dialog is closed by issueOrderSuccess or issueOrderFail.
            showProgressDialog("正在发布用车需求...")
            // The end time is sent as endTransportTime and endTransportSecondTime joined by one
            // space. Each address is sent as formatAddress + secondAddress with no separator,
            // matching the detail text shown.
            presenter.issueOrder(
                    cargoInforBean!!.depotOrderId, cargoInforBean!!.transportGoods, cargoInforBean!!.totalWeight,
                    cargoInforBean!!.minTransportNumber, cargoInforBean!!.transportRefPrice,
                    cargoInforBean!!.limitTranstCompleTime, "${cargoInforBean!!.endTransportTime} " +
                    "${cargoInforBean!!.endTransportSecondTime}", cargoInforBean!!.receivingParty,
                    cargoInforBean!!.remark, deliverCargoData.userName, deliverCargoData.phone,
                    receiverCargoData.userName, receiverCargoData.phone, deliverCargoData.buildName,
                    deliverCargoData.formatAddress + deliverCargoData.secondAddress, deliverCargoData.latLan,
                    receiverCargoData.buildName, receiverCargoData.formatAddress + receiverCargoData.secondAddress,
                    receiverCargoData.latLan, driversData.toString())
        }
    }

    /**
     * Puts the form back to its empty state so the next order starts fresh.
     */
    override fun issueOrderSuccess() {
        showToast("发布成功！")
        dismissProgressDialog()
        goodsTypeTv.text = ""
        goodsWeightTv.text = ""
        timeTv.text = ""
        timeTv.visibility = View.GONE
        goodsTypeTv.visibility = View.GONE
        goodsWeightTv.visibility = View.GONE
        logisticsInforTv.visibility = View.VISIBLE
        shippingAddressTv.text = ""
        shippingAddressTv.hint = "请输入发货地址"
        shippingDetailAddressTv.text = ""
        receivingAddressTv.text = ""
        receivingAddressTv.hint = "请输入收货地址"
        receivingDetailAddressTv.text = ""
        receivingDetailAddressTv.visibility = View.GONE
        driverTv.text = ""
        driverTv.hint = "指定司机（可跳过）"
        // With these fields reset and the detail texts cleared, the next picker launches attach no
        // extras, because each extra is added only when its text is non-blank.
        deliverCargoData = DeliverCargoData()
        receiverCargoData = DeliverCargoData()
        cargoInforBean = null
        driversData = StringBuilder()
        selectedList.clear()
        // The goods text is now blank, so this greys out the commit button.
        changeViewClickable()
        // Subscribers are told about the new order through EventBus using
        // EVENTBUS_REFRESH_ORDER_DATA.
        EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_REFRESH_ORDER_DATA))
    }

    /**
     * The form and all stored fields are kept, so the user can try again without re-entering
     * anything.
     */
    override fun issueOrderFail(string: String) {
        showToast(string)
        dismissProgressDialog()
    }

    @OnClick(R.id.logistics_infor_layout, R.id.shipping_address_layout, R.id.driver_tv, R.id.commit_tv,
            R.id.receiving_address_layout)
    /**
     * Each picker has its own request code, 10000 to 40000, and onActivityResult matches on that
     * code.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.logistics_infor_layout -> {
                //用车信息布局
                val intent = Intent(context, CargoInforAct::class.java)
                // A non-blank goods text means a cargo result was already received, so the
                // existing bean is passed back for editing.
                if (!goodsTypeTv.text.isNullOrBlank()) {
                    intent.putExtra("cargoInforBean", cargoInforBean)
                }
                startActivityForResult(intent, 10000)
            }
            R.id.shipping_address_layout -> {
                //发货地址布局
                val intent = Intent(context, DeliverCargoAddressAct::class.java)
                // Both address pickers read their data under the same extra key,
                // "deliverCargoData".
                if (!shippingDetailAddressTv.text.isNullOrBlank()) {
                    intent.putExtra("deliverCargoData", deliverCargoData)
                }
                startActivityForResult(intent, 20000)
            }
            R.id.receiving_address_layout -> {
                //收货地址布局
                val intent = Intent(context, ReceiverCargoAddressAct::class.java)
                if (!receivingDetailAddressTv.text.isNullOrBlank()) {
                    intent.putExtra("deliverCargoData", receiverCargoData)
                }
                startActivityForResult(intent, 30000)
            }
            R.id.driver_tv -> {
                //选择司机
                val intent = Intent(context, SelectDriverAct::class.java)
                // Copies the list into an ArrayList, because putParcelableArrayListExtra takes an
                // ArrayList and selectedList is typed only as MutableList.
                val tempList = arrayListOf<ChooseDriverBean>()
                tempList.addAll(selectedList)
                intent.putParcelableArrayListExtra("selectedDriverList", tempList)
                startActivityForResult(intent, 40000)
            }
            R.id.commit_tv -> {
                commit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any returned Intent is applied; a picker closed without
        // returning data changes nothing.
        if (data == null) return
        when (requestCode) {
            10000 -> {
                // For example, a totalWeight of 12 is shown below as "总重量：12吨".
                cargoInforBean = data.getParcelableExtra("cargoInforBean")
                goodsTypeTv.visibility = View.VISIBLE
                goodsTypeTv.text = "运输物品：${cargoInforBean?.transportGoods}"
                goodsWeightTv.visibility = View.VISIBLE
                goodsWeightTv.text = "总重量：${cargoInforBean?.totalWeight}吨"
                timeTv.visibility = View.VISIBLE
                timeTv.text = "订单截至时间：${cargoInforBean?.endTransportTime} ${cargoInforBean?.endTransportSecondTime}"
                logisticsInforTv.visibility = View.GONE
                changeViewClickable()
            }
            20000 -> {
                deliverCargoData = data.getParcelableExtra("deliverCargoData")
                shippingAddressTv.text = deliverCargoData.buildName
                // The detail text is the two address parts joined directly, the same string commit
                // sends.
                shippingDetailAddressTv.text = deliverCargoData.formatAddress + deliverCargoData.secondAddress
                changeViewClickable()
            }
            30000 -> {
                receiverCargoData = data.getParcelableExtra("deliverCargoData")
                receivingAddressTv.text = receiverCargoData.buildName
                // Only the receiving detail view is toggled here; issueOrderSuccess hides it
                // again.
                receivingDetailAddressTv.visibility = View.VISIBLE
                receivingDetailAddressTv.text = receiverCargoData.formatAddress + receiverCargoData.secondAddress
                changeViewClickable()
            }
            40000 -> {
                // The picker returns the selected drivers as a JSON array string, which Gson
                // parses into the list below.
                val driversJson = data.getStringExtra("chooseDrivers")
                val type = object : TypeToken<List<ChooseDriverBean>>() {}.type
                // The Gson result replaces selectedList before the emptiness check, so the next
                // driver-picker launch pre-selects whatever this result held. An empty result
                // clears the drivers chosen before.
                selectedList = Gson().fromJson(driversJson, type)
                if (selectedList.isEmpty()) {
                    driversData = StringBuilder()
                    driverTv.text = ""
                    return
                }
                // 重新选择时以新的司机列表为准
                driversData = StringBuilder()
                // Adds "#" before every pair except the first, so the result has no leading or
                // trailing separator.
                for (driver in selectedList) {
                    if (driversData.isNotEmpty()) {
                        driversData.append("#")
                    }
                    driversData.append(driver.driverBean.driverId)
                    driversData.append(",")
                    driversData.append(driver.driverBean.transportationTimes)
                }
                // For example, three selected drivers show "已指定3位司机".
                driverTv.text = "已指定${selectedList.size}位司机"
            }
        }
    }
}
