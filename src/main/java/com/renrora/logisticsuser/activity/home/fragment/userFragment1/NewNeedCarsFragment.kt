/*
 * Holds the vehicle-request form and sends it to NewNeedCarsPresent.issueOrder. The form has a
 * shipping address, a receiving address, one cargo source (an ordinary cargo entry or a contract
 * order) and an optional driver list. Addresses, ordinary cargo and drivers come back from child
 * screens through onActivityResult under request codes 10000 to 40000. Contract orders and clear
 * requests arrive as EventBus events on the main thread. Every change of cargo source goes through
 * changeRedDotView, which picks the active bean, updates the two dots and re-evaluates the commit
 * button, and a successful order resets the whole form.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment1

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseFragment
import com.renrora.logisticsuser.activity.cargoInformation.CargoInforAct
import com.renrora.logisticsuser.activity.cargoInformation.ConstractOrderSearchAct
import com.renrora.logisticsuser.activity.cargoInformation.IssueConstractOrderAct
import com.renrora.logisticsuser.activity.cargoMap.DeliverCargoAddressAct
import com.renrora.logisticsuser.activity.cargoMap.ReceiverCargoAddressAct
import com.renrora.logisticsuser.activity.driver.SelectDriverAct
import com.renrora.logisticsuser.activity.driver.bean.ChooseDriverBean
import com.renrora.logisticsuser.activity.home.dialog.AuthenticationDialog
import com.renrora.logisticsuser.activity.home.fragment.userFragment1.present.NewNeedCarsPresent
import com.renrora.logisticsuser.activity.home.fragment.userFragment1.view.NewNeedCarsView
import com.renrora.logisticsuser.bean.CargoInforBean
import com.renrora.logisticsuser.bean.DeliverCargoData
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.constants.Constants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own view: createView returns this, so the presenter's result callbacks
 * issueOrderSuccess and issueOrderFail land in this class.
 */
class NewNeedCarsFragment:BaseFragment<NewNeedCarsView,NewNeedCarsPresent>(),NewNeedCarsView {

    /**
     * Dot 1 marks the contract order as the active cargo source and dot 2 the ordinary cargo;
     * changeRedDotView never shows both at once.
     */
    @BindView(R.id.red_dot1_img)
    lateinit var redDot1Img: ImageView
    @BindView(R.id.red_dot2_img)
    lateinit var redDot2Img: ImageView
    @BindView(R.id.commit_tv)
    lateinit var commitTv:TextView
    @BindView(R.id.driver_tv)
    lateinit var driverTv:TextView
    @BindView(R.id.shipping_address_layout)
    lateinit var shippingAddressLayout:LinearLayout
    @BindView(R.id.receiving_address_layout)
    lateinit var receivingAddressLayout:LinearLayout
    /**
     * This and receivingAddressTv hold the building names; changeViewClickable treats a blank
     * value as no address chosen.
     */
    @BindView(R.id.shipping_build_address_tv)
    lateinit var shippingAddressTv:TextView
    @BindView(R.id.shipping_detail_address_tv)
    lateinit var shippingDetailAddressTv:TextView
    @BindView(R.id.receiving_build_address_tv)
    lateinit var receivingAddressTv:TextView
    @BindView(R.id.receiving_detail_address_tv)
    lateinit var receivingDetailAddressTv:TextView
    @BindView(R.id.ordinary_layout)
    lateinit var ordinaryLayout: ConstraintLayout
    @BindView(R.id.constract_layout)
    lateinit var constractLayout: ConstraintLayout

    /**
     * cargoInforBean is what commit() sends. It is copied from contractCargoInforBean (contract
     * order, set by event EVENT_SEND_CARGO_INFORBEAN) or ordinaryCargoInforBean (ordinary cargo, set
     * by result 10000), and setting either one clears the other.
     */
    private var cargoInforBean : CargoInforBean? = null
    private var contractCargoInforBean : CargoInforBean? = null
    private var ordinaryCargoInforBean : CargoInforBean? = null

    /**
     * Address picked on DeliverCargoAddressAct (result 20000); its userName, phone, buildName,
     * address parts and latLan feed issueOrder. It is replaced by an empty instance after a
     * successful order.
     */
    private var deliverCargoData = DeliverCargoData()
    /**
     * The same for the receiving address, picked on ReceiverCargoAddressAct (result 30000).
     */
    private var receiverCargoData = DeliverCargoData()

    /**
     * Driver list in the form sent to issueOrder: entries of driverId,transportationTimes joined
     * by #, rebuilt from selectedList on each result 40000.
     */
    private var driversData = StringBuilder()
    /**
     * Drivers currently chosen; handed to SelectDriverAct on each launch and replaced by whatever
     * list that screen returns.
     */
    private var selectedList = arrayListOf<ChooseDriverBean>()

    /**
     * Registers for events before changeRedDotView, which with both beans null hides both dots and
     * disables the commit button. The matching unregister is in onDestroy; EventBus throws if the
     * same subscriber registers twice.
     */
    override fun init() {
        EventBus.getDefault().register(this)

        changeRedDotView()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_new_need_car
    }

    override fun createView(): NewNeedCarsView {
        return this
    }

    override fun createPresenter(): NewNeedCarsPresent {
        return NewNeedCarsPresent()
    }

    /**
     * Commit is enabled only when both building names are non-blank and at least one cargo bean is
     * set; for example, both addresses chosen but no cargo keeps it disabled with the
     * cornor_10_blue4 background. Only clickability and background change here, so commit() still
     * checks for a bean itself.
     */
    private fun changeViewClickable(){
        if (shippingAddressTv.text.isBlank() || receivingAddressTv.text.isBlank() || (contractCargoInforBean == null && ordinaryCargoInforBean == null)){
            // 按钮不可点击
            commitTv.isClickable = false
            commitTv.setBackgroundResource(R.drawable.cornor_10_blue4)
        }else{
            // 按钮可点击
            commitTv.isClickable = true
            commitTv.setBackgroundResource(R.drawable.bg_clicked_10_blue)
        }
    }

    /**
     * contractCargoInforBean wins when both are set. The dots mirror which source feeds
     * cargoInforBean.
     */
    private fun changeRedDotView(){
        if (contractCargoInforBean != null) {
            redDot1Img.visibility = View.VISIBLE
            redDot2Img.visibility = View.INVISIBLE
            // copy() gives cargoInforBean its own top-level instance, so reassigning or clearing
            // the source bean does not change what commit() sends.
            cargoInforBean = contractCargoInforBean?.copy()
        }else if (ordinaryCargoInforBean !=  null){
            redDot1Img.visibility = View.INVISIBLE
            redDot2Img.visibility = View.VISIBLE
            cargoInforBean = ordinaryCargoInforBean?.copy()
        }else{
            redDot1Img.visibility = View.INVISIBLE
            redDot2Img.visibility = View.INVISIBLE
            cargoInforBean = null
        }
        changeViewClickable()
    }



    /**
     * Pairs with the register in init; after this no further events reach the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Refreshes cargoInforBean from the contract bean and returns when no cargo is set. Some
     * userAuth values block submission with an AuthenticationDialog; otherwise it shows a progress
     * dialog and calls the presenter.
     */
    private fun commit() {
        if (contractCargoInforBean != null) {
            cargoInforBean = contractCargoInforBean?.copy()
        }
        if (ordinaryCargoInforBean != null) {
            ordinaryCargoInforBean = ordinaryCargoInforBean?.copy()
        }
        if (cargoInforBean == null) {
            return
        }

        // userAuth maps to dialog styles: 1 to 1, 3 to 3, 4 to 2, and 6 or 7 to 5. Any other
        // value, or no user detail at all, lets the order go out.
        val userDetailBean = MyApplication.instance?.userDetailBean
        if (userDetailBean != null && userDetailBean.userAuth == 1) {
            val dialog = AuthenticationDialog()
            dialog.setStyle(1)
            dialog.show((context as FragmentActivity).supportFragmentManager, "")
            return
        } else if (userDetailBean != null && userDetailBean.userAuth == 3) {
            val dialog = AuthenticationDialog()
            dialog.setStyle(3)
            dialog.show((context as FragmentActivity).supportFragmentManager, "")
            return
        } else if (userDetailBean != null && userDetailBean.userAuth == 4) {
            val dialog = AuthenticationDialog()
            dialog.setStyle(2)
            dialog.show((context as FragmentActivity).supportFragmentManager, "")
            return
        }else if (userDetailBean != null && userDetailBean.userAuth == 6 || userDetailBean?.userAuth == 7) {
            val dialog = AuthenticationDialog()
            dialog.setStyle(5)
            dialog.show((context as FragmentActivity).supportFragmentManager, "")
            return
        }

        // The progress dialog is closed only by issueOrderSuccess or issueOrderFail, so the
        // presenter has to call one of them.
        showProgressDialog("正在发布用车需求...")
        // The end time is sent as the date and time parts joined by a space. Each full address is
        // formatAddress followed directly by secondAddress with no separator, matching the detail
        // lines shown on screen.
        presenter.issueOrder(cargoInforBean!!.depotOrderId,cargoInforBean!!.transportGoods,cargoInforBean!!.totalWeight,cargoInforBean!!.minTransportNumber,
                cargoInforBean!!.transportRefPrice,cargoInforBean!!.limitTranstCompleTime,cargoInforBean!!.endTransportTime + " " +cargoInforBean!!.endTransportSecondTime,
                cargoInforBean!!.receivingParty,cargoInforBean!!.remark,deliverCargoData.userName,deliverCargoData.phone,receiverCargoData.userName,receiverCargoData.phone,
                deliverCargoData.buildName,deliverCargoData.formatAddress + deliverCargoData.secondAddress,deliverCargoData.latLan,
                receiverCargoData.buildName,receiverCargoData.formatAddress + receiverCargoData.secondAddress,receiverCargoData.latLan,driversData.toString())
    }

    /**
     * Restores the fresh-form state and then posts EVENTBUS_REFRESH_ORDER_DATA for other
     * subscribers. onEventBusData ignores that code.
     */
    override fun issueOrderSuccess() {
        showToast("发布成功！")
        dismissProgressDialog()
        shippingAddressTv.text = ""
        shippingAddressTv.hint = "请输入发货地址"
        shippingDetailAddressTv.text = ""
        receivingAddressTv.text = ""
        receivingAddressTv.hint = "请输入收货地址"
        receivingDetailAddressTv.text = ""
        // Only the receiving detail line is hidden again; result 30000 is what makes it visible.
        receivingDetailAddressTv.visibility = View.GONE
        driverTv.text = ""
        driverTv.hint = "指定司机（可跳过）"
        deliverCargoData = DeliverCargoData()
        receiverCargoData = DeliverCargoData()

        // Clearing all three beans before changeRedDotView makes it take its last branch: both
        // dots hidden, cargoInforBean left null and the commit button disabled.
        cargoInforBean = null
        contractCargoInforBean = null
        ordinaryCargoInforBean = null
        changeRedDotView()

        // A new builder and an emptied selectedList mean the next SelectDriverAct launch gets no
        // drivers and the next order sends an empty driver string.
        driversData = StringBuilder()
        selectedList.clear()

        changeViewClickable()

        EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_REFRESH_ORDER_DATA))
    }

    /**
     * Leaves every field as it was so the user can retry; only the message is shown and the
     * progress dialog closed.
     */
    override fun issueOrderFail(string:String) {
        showToast(string)
        dismissProgressDialog()
    }

    /**
     * Request codes tie each launched screen to its branch in onActivityResult: 10000 ordinary
     * cargo, 20000 shipping address, 30000 receiving address, 40000 drivers.
     */
    @OnClick(R.id.ordinary_layout, R.id.commit_tv,R.id.shipping_address_layout,R.id.receiving_address_layout,R.id.constract_layout,R.id.driver_tv)
    fun onViewClicked(view: View) {
        when (view.getId()) {
            R.id.ordinary_layout ->{
                // 普通货源
                val intent = Intent(context, CargoInforAct::class.java)
                // An existing ordinary cargo is sent under the same key that result 10000 reads
                // the new one from.
                if (ordinaryCargoInforBean != null) {
                    intent.putExtra("cargoInforBean", ordinaryCargoInforBean)
                }
                startActivityForResult(intent, 10000)
            }
            R.id.constract_layout ->{
                // 合同订单
                val intent = Intent()
                // Without a contract order the search screen opens. Otherwise the chosen one opens
                // for editing. The selection comes back through event EVENT_SEND_CARGO_INFORBEAN,
                // not onActivityResult.
                if (contractCargoInforBean == null){
                    intent.setClass(context, ConstractOrderSearchAct::class.java)
                }else{
                    intent.setClass(context, IssueConstractOrderAct::class.java)
                    intent.putExtra("cargoInforBean", contractCargoInforBean)
                }
                startActivity(intent)
            }
            R.id.shipping_address_layout -> {
                val intent = Intent(context, DeliverCargoAddressAct::class.java)
                // The detail line is non-blank only after a result 20000 and before a successful
                // order, so stored address data is sent only once an address has been picked.
                if (!shippingDetailAddressTv.text.isBlank()){
                    intent.putExtra("deliverCargoData",deliverCargoData)
                }
                startActivityForResult(intent, 20000)
            }
            R.id.receiving_address_layout -> {
                val intent = Intent(context, ReceiverCargoAddressAct::class.java)
                if (!receivingDetailAddressTv.text.isBlank()){
                    intent.putExtra("deliverCargoData",receiverCargoData)
                }
                startActivityForResult(intent, 30000)
            }
            R.id.commit_tv ->{
                // 发布
                commit()
            }
            R.id.driver_tv ->{
                // 指定司机
                val intent = Intent(context,SelectDriverAct::class.java)
                // Copied into a Parcelable list because putParcelableArrayListExtra takes an
                // ArrayList of Parcelable; addAll compiles only because ChooseDriverBean is
                // Parcelable.
                val parcelableArrayList = arrayListOf<Parcelable>()
                parcelableArrayList.addAll(selectedList)
                intent.putParcelableArrayListExtra("selectedDriverList",parcelableArrayList)
                startActivityForResult(intent,40000)
            }
        }
    }

    /**
     * Only a null intent stops handling; resultCode is never read, so any screen that returns data
     * under these codes updates the form.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null){
            return
        }
        when(requestCode){
            10000 ->{
                // 普通货源选择
                ordinaryCargoInforBean = data.getParcelableExtra("cargoInforBean")
                changeViewClickable()
                contractCargoInforBean = null
                changeRedDotView()
            }
            20000 -> {
                // 发货人地址选择
                deliverCargoData = data.getParcelableExtra("deliverCargoData")
                shippingAddressTv.text = deliverCargoData?.buildName
                shippingDetailAddressTv.text = deliverCargoData?.formatAddress + deliverCargoData?.secondAddress
                changeViewClickable()
            }
            30000 -> {
                // 收货人地址选择
                receiverCargoData = data.getParcelableExtra("deliverCargoData")
                receivingAddressTv.text = receiverCargoData?.buildName
                // issueOrderSuccess hides this line again, so it is shown here on every pick.
                receivingDetailAddressTv.visibility = View.VISIBLE
                receivingDetailAddressTv.text = receiverCargoData?.formatAddress + receiverCargoData?.secondAddress
                changeViewClickable()
            }
            40000 ->{
                // 司机选择
                val driversJson = data.getStringExtra("chooseDrivers")
                // A missing or empty list clears the drivers chosen before and returns.
                selectedList = Gson().fromJson<ArrayList<ChooseDriverBean>>(
                        driversJson, object : TypeToken<List<ChooseDriverBean>>() {
                }.type)
                if (selectedList.isNullOrEmpty()){
                    driversData.setLength(0)
                    driverTv.text = ""
                    return
                }

                // 返回的是完整的司机列表，重新拼接
                driversData.setLength(0)
                // Example: drivers with ids 5 and 8 and transportationTimes 2 and 3 give
                // "5,2#8,3"; a # goes before every entry except the first.
                for (driver in selectedList){
                    if (driversData.isNotEmpty()){
                        driversData.append("#")
                    }
                    driversData.append(driver?.driverBean?.driverId)
                    driversData.append(",")
                    driversData.append(driver?.driverBean?.transportationTimes)
                }
                // The label shows only the count, for example 已指定2位司机 for two drivers.
                driverTv.text = "已指定${selectedList.size}位司机"
            }
        }
    }


    /**
     * Runs on the main thread because both branches touch views through changeRedDotView. Codes
     * other than these two are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusData(messageEvent: MessageEvent) {// EVENT_SEND_CARGO_INFORBEAN
        // EVENT_SEND_CARGO_INFORBEAN carries a CargoInforBean as JSON. A contract order replaces
        // any ordinary cargo.
        if (messageEvent.code == Constants.EVENT_SEND_CARGO_INFORBEAN){
            // 选中合同订单的发布
            contractCargoInforBean = Gson().fromJson(messageEvent.data,CargoInforBean::class.java)
            ordinaryCargoInforBean = null
            changeRedDotView()
        }
        // EVENT_CLEAN_CARGO_INFORBEAN clears both cargo sources.
        if (messageEvent.code == Constants.EVENT_CLEAN_CARGO_INFORBEAN){
            // 清空发布信息
            ordinaryCargoInforBean = null
            contractCargoInforBean = null
            changeRedDotView()
        }
    }

}
