/*
 * Displays one order's details and lets the user close the order, extend its deadline or assign
 * drivers, acting as the view for OrderDetailPresent. init reads the order id from the intent,
 * attaches the driver list to the RecyclerView and asks the presenter for the detail and the
 * selectable delay days. The presenter answers through the OrderDetailView callbacks, which fill
 * the views and cache orderBean, status, oldEndTime and dayList for later clicks. The menu icon
 * opens a MenuPopWindow whose entries depend on the cached status; they lead to the close dialog,
 * driver selection (request code 40000) or the delay wheel. EventBus registration lasts from init
 * to onDestroy, so a refresh event posted elsewhere reloads the detail.
 */
package com.renrora.logisticsuser.activity.order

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
import com.renrora.logisticsuser.activity.base.dialog.WheelViewDialog
import com.renrora.logisticsuser.activity.driver.SelectDriverAct
import com.renrora.logisticsuser.activity.driver.bean.ChooseDriverBean
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import com.renrora.logisticsuser.activity.order.adapter.DriverAdapter
import com.renrora.logisticsuser.activity.order.popwindow.MenuPopWindow
import com.renrora.logisticsuser.activity.order.present.OrderDetailPresent
import com.renrora.logisticsuser.activity.order.view.OrderDetailView
import com.renrora.logisticsuser.bean.OrderBean
import com.renrora.logisticsuser.bean.SelectDaysBean
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.core.utils.MapNaviUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单详情页
 */
class OrderDetailAct : BaseActivity<OrderDetailView, OrderDetailPresent>(), OrderDetailView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.order_id_layout)
    lateinit var orderIdLayout: LinearLayout
    @BindView(R.id.order_id_tv)
    lateinit var orderIdTv: TextView
    @BindView(R.id.order_num_layout)
    lateinit var orderLayout: LinearLayout
    @BindView(R.id.order_num_tv)
    lateinit var orderNumTv: TextView
    @BindView(R.id.order_time_tv)
    lateinit var orderTimeTv: TextView
    @BindView(R.id.shipping_build_address_tv)
    lateinit var shippingBuildAddressTv: TextView
    @BindView(R.id.shipping_detail_address_tv)
    lateinit var shippingDetailAddressTv: TextView
    @BindView(R.id.receiving_build_address_tv)
    lateinit var receivingBuildAddressTv: TextView
    @BindView(R.id.receiving_detail_address_tv)
    lateinit var receivingDetailAddressTv: TextView
    @BindView(R.id.shipping_address_layout)
    lateinit var shippingAddressLayout: LinearLayout
    @BindView(R.id.receiving_address_layout)
    lateinit var receivingAddressLayout: LinearLayout
    @BindView(R.id.goods_type_tv)
    lateinit var goodsTypeTv: TextView
    @BindView(R.id.goods_weight_tv)
    lateinit var goodsWeightTv: TextView
    @BindView(R.id.min_weight_tv)
    lateinit var minWeightTv: TextView
    @BindView(R.id.price_tv)
    lateinit var priceTv: TextView
    @BindView(R.id.end_time_tv)
    lateinit var endTimeTv: TextView
    @BindView(R.id.goods_type_layout)
    lateinit var goodsTypeLayout: LinearLayout
    @BindView(R.id.goods_weight_layout)
    lateinit var goodsWeightLayout: LinearLayout
    @BindView(R.id.min_weight_layout)
    lateinit var minWeightLayout: LinearLayout
    @BindView(R.id.price_layout)
    lateinit var priceLayout: LinearLayout
    @BindView(R.id.end_time_layout)
    lateinit var endTimeLayout: LinearLayout
    @BindView(R.id.remake_tv)
    lateinit var remakeTv: TextView
    @BindView(R.id.remake_tips_tv)
    lateinit var remakeTipsTv: TextView
    @BindView(R.id.need_hide_layout)
    lateinit var needHideLayout: LinearLayout
    @BindView(R.id.tips_img)
    lateinit var tipsImg: ImageView
    @BindView(R.id.tips_tv)
    lateinit var tipsTv: TextView
    @BindView(R.id.tips_layout)
    lateinit var tipsLayout: LinearLayout
    @BindView(R.id.state_img)
    lateinit var stateImg: ImageView
    @BindView(R.id.order_time_layout)
    lateinit var orderTimeLayout: LinearLayout
    @BindView(R.id.menu_iv)
    lateinit var menuIv: ImageView
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    /**
     * Created once in init around dataList, so initData only has to refill that same list and
     * notify the adapter.
     */
    private var adapter: DriverAdapter? = null
    private val dataList = ArrayList<DriverBean>()
    /**
     * Starts false, so the first tap on tips_layout expands the folded area.
     */
    private var isShow = false
    private var orderId = ""
    /**
     * Stays null until the first detail arrives; showPopWindow then builds no pop window, so a
     * menu tap does nothing.
     */
    private var status: Int? = null
    /**
     * Assigned only in getOrderDetailSuccess; the address click handlers read it, so they rely on
     * a detail having loaded first.
     */
    lateinit var orderBean: OrderBean
    //可供选择的延期天数
    private var dayList = ArrayList<SelectDaysBean>()
    /**
     * oldEndTime is the base date for computing a delay and follows the server value or the last
     * successful delay, so repeated delays build on each other; endTime holds the pending new date
     * until the server confirms it.
     */
    private var oldEndTime = ""
    private var endTime = ""

    /**
     * 选择司机结果
     */
    private val driversData = StringBuilder()

    override fun createView(): OrderDetailView {
        return this
    }

    override fun createPresenter(): OrderDetailPresent {
        return OrderDetailPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * The layout manager and adapter are set before the two requests, so a response can fill the
     * list right away; the two requests do not depend on each other.
     */
    override fun init() {
        EventBus.getDefault().register(this)
        orderId = intent.getStringExtra("orderId")
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        if (adapter == null){
            adapter = DriverAdapter(this,dataList)
        }
        recyclerView.adapter = adapter
        presenter.getOrderDetail(orderId)
        presenter.getDelayDay(orderId)
    }

    /**
     * Pairs with the register call in init, so events stop reaching a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Copies the bean into the views and caches status for the menu; status 1 and 2 show the menu
     * icon, 3 and 4 hide it, and any other value leaves the icon and menu visibility unchanged.
     */
    private fun initData(orderBean: OrderBean){
        shippingBuildAddressTv.text = orderBean.startAddress
        shippingDetailAddressTv.text = orderBean.startDetailAddress
        receivingBuildAddressTv.text = orderBean.endAddress
        receivingDetailAddressTv.text = orderBean.endDetailAddress
        status=orderBean.status
        when(orderBean.status){
            1->{
                //待收货
                stateImg.setBackgroundResource(R.mipmap.ic_shipping)
                menuIv.visibility = View.VISIBLE
            }
            2->{
                //运输中
                stateImg.setBackgroundResource(R.mipmap.ic_transitting_2)
                menuIv.visibility = View.VISIBLE
            }
            3->{
                //已完成
                stateImg.setBackgroundResource(R.mipmap.ic_completed_2)
                menuIv.visibility=View.GONE
            }
            4->{
                //已取消
                stateImg.setBackgroundResource(R.mipmap.ic_cancled_2)
                menuIv.visibility=View.GONE
            }
        }
        orderIdTv.text = orderBean.depotOrderId
        // Once hidden, the row is never made visible again by a later reload in this screen.
        if (orderBean.depotOrderId.isEmpty()){
            orderIdLayout.visibility=View.GONE
        }
        orderNumTv.text = orderBean.orderNumber
        orderTimeTv.text = orderBean.orderTime
        goodsTypeTv.text = orderBean.transportGoods
        // stripTrailingZeros plus toPlainString drops padding zeros without scientific notation,
        // e.g. total 20.000 and residual 7.50 give "20吨/剩余7.5吨".
        goodsWeightTv.text = orderBean.totalWeight.stripTrailingZeros().toPlainString() + "吨/剩余" + orderBean.residualWeight.stripTrailingZeros().toPlainString() + "吨"
        minWeightTv.text = orderBean.minTransportNumber.stripTrailingZeros().toPlainString() + "吨"
        priceTv.text = orderBean.transportRefPrice.stripTrailingZeros().toPlainString() + "元/吨"
        endTimeTv.text = orderBean.endTime
        remakeTv.text = orderBean.remark
        // The server's deadline becomes the base that showSelectDaysDialog adds the chosen days
        // to.
        oldEndTime = orderBean.endTime
        // Clearing and refilling keeps the same list instance the adapter holds, so
        // notifyDataSetChanged shows the new drivers.
        dataList.clear()
        dataList.addAll(orderBean.list)
        adapter?.notifyDataSetChanged()
    }

    /**
     * 改变折叠区域的显示状态
     */
    private fun changeHidenState(isShow:Boolean){
        // The text and arrow always flip together with the folded area, so they match the current
        // isShow value.
        if (isShow){
            needHideLayout.visibility = View.VISIBLE
            tipsTv.text = "收起"
            tipsImg.setBackgroundResource(R.mipmap.ic_up)
        }else{
            needHideLayout.visibility = View.GONE
            tipsTv.text = "展开"
            tipsImg.setBackgroundResource(R.mipmap.ic_down)
        }
    }

    /**
     * 显示删除后的请求结果提示框
     */
    fun showReauestSuccessDialog(){
        val dialog = RequestSuccessDialog("删除成功！",R.mipmap.ic_success)
        dialog.show(supportFragmentManager,"")
        // The success dialog stays up for 800 ms. After that, EVENTBUS_REFRESH_ORDER_DATA is posted
        // and the screen closes.
        val timer = Timer()
        // TimerTask runs on the Timer's background thread, so dismissing and finishing are moved
        // to the UI thread; dismissAllowingStateLoss avoids an exception if the state was saved
        // meanwhile, and the event is posted before finishing.
        timer.schedule(object :TimerTask(){
            override fun run() {
                runOnUiThread {
                    dialog.dismissAllowingStateLoss()
                    //删除成功后通知更新
                    EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_REFRESH_ORDER_DATA))
                    finishActivity()
                }
            }
        },800)
    }

    /**
     * 显示是否要删除的弹窗
     */
    fun showDeleteDialog(){
        // Confirming only sends cancleOrder; the outcome arrives later through cancleOrderSuccess
        // or cancleOrderFail.
        val dialog = TipsDialog("是否关闭总订单？关闭后所有\n已接单司机订单都将被取消！")
        dialog.setOnCommitClickedListener(object : TipsDialog.OnButtonClickedListener{
            override fun onCommitClicked() {
                presenter.cancleOrder(orderId)
            }
        })
        dialog.show(supportFragmentManager,"")
    }

    private fun showPopWindow(){
        //显示菜单弹窗
        var menuPopWindow:MenuPopWindow? = null
        // Status 1 and 2 build the pop window with argument 2, status 3 and 4 with argument 1;
        // null or any other status leaves it null, and the safe calls below then do nothing.
        when(status){
            1->menuPopWindow = MenuPopWindow(this,2)
            2->menuPopWindow = MenuPopWindow(this,2)
            3->menuPopWindow = MenuPopWindow(this,1)
            4->menuPopWindow = MenuPopWindow(this,1)
        }
        //设置点击回调
        menuPopWindow?.setOnMenuClick(object :MenuPopWindow.OnMenuClick{
            override fun menu1Clicked() {
                //关闭总订单
                showDeleteDialog()
            }

            override fun menu2Clicked() {
                //运输中和待收货的总订单点击结果不一样
                if (status == 2){
                    showTipsDialog()
                }else{
                    val intent = Intent(this@OrderDetailAct,SelectDriverAct::class.java)
                    intent.putParcelableArrayListExtra("selectedDriverList", ArrayList())
                    startActivityForResult(intent,40000)
                }
            }

            // The third entry leads to the deadline delay flow.
            override fun menu3Clicked() {
                showSelectDaysDialog()
            }
        })
        menuPopWindow?.showAtBottom(menuIv)
    }

    private fun showTipsDialog(){
        val dialog = TipsDialog("您当前的订单已过期\n请将订单延期后在执行此操作！")
        dialog.setOnCommitClickedListener(object :TipsDialog.OnButtonClickedListener{
            override fun onCommitClicked() {
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager,"")
    }

    /**
     * 显示总订单延期天数选择弹窗
     */
    private var selectedOptions1 = 0
    private fun showSelectDaysDialog(){
        // An empty list is what remains when getDelayDay returned no options, failed or has not
        // answered yet, and all three cases show the same notice.
        if (dayList.size == 0){
            val dialog = TipsDialog("离截止日期大于25天，无法延期！")
            dialog.setOnCommitClickedListener(object :TipsDialog.OnButtonClickedListener{
                override fun onCommitClicked() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager,"")
            return
        }
        // The wheel opens at the index chosen last time, which starts at 0.
        val dialog = WheelViewDialog(this,dayList,selectedOptions1)
        dialog.setOnSelectedListener(object :WheelViewDialog.OnSelectedListener{
            override fun onSelected(position: Int, data: Any) {
                // delayedDay is parsed with toInt, so a non-numeric value throws here; the new
                // date comes from the presenter adding that many days to oldEndTime.
                selectedOptions1 = position
                val delayedDay = dayList[position].delayedDay
                // endTime is computed before the request but only shown on screen, and made the
                // new base, in orderDelaySuccess.
                endTime = presenter.getNewDateString(oldEndTime,delayedDay.toInt())
                val identificationId = dayList[position].identificationId
                //总订单延期
                presenter.orderDelay(orderId,delayedDay,endTime,identificationId)
            }
        })
        dialog.show()
    }


    private fun goMap(longitudeAndLatitude:String,address:String){
        val latLng = longitudeAndLatitude.split(",")
        if (latLng.size < 2){
            return
        }
        if (MapNaviUtils.isGdMapInstalled(this)) {
            MapNaviUtils.openGaoDeNavi(this, 0.0, 0.0, null,
                latLng[0].toDouble(), latLng[1].toDouble(), address)
        } else {
            runOnUiThread {
                showToast("安装高德地图后才能使用导航功能！")
            }
        }
    }

    /**
     * The bean is stored before initData so the address clicks and the menu can use it afterwards.
     */
    override fun getOrderDetailSuccess(orderBean: OrderBean) {
        this.orderBean = orderBean
        dismissProgressDialog()
        initData(orderBean)
    }

    override fun getOrderDetailFail(error: String) {
        showToast(error)
    }

    /**
     * Success runs the timed dialog, which also posts the refresh event and closes the screen.
     */
    override fun cancleOrderSuccess() {
        showReauestSuccessDialog()
    }

    override fun cancleOrderFail(error: String) {
        showToast(error)
    }

    /**
     * Updates the shown deadline and the base date, then reloads the delay options for the new end
     * time.
     */
    override fun orderDelaySuccess() {
        dismissProgressDialog()
        showToast("延期成功！")
        endTimeTv.text=endTime
        oldEndTime = endTime
        presenter.getDelayDay(orderId)
    }

    override fun orderDelayFail(error: String) {
        dismissProgressDialog()
        showToast(error)
    }

    /**
     * Reloads the detail so the driver list shows the newly assigned drivers.
     */
    override fun appointDriverSuccess() {
        showToast("指定司机成功！")
        presenter.getOrderDetail(orderId)
    }

    override fun appointDriverFail(error: String) {
        dismissProgressDialog()
        showToast(error)
    }

    /**
     * Replaces the options in place; showSelectDaysDialog reads them on each menu tap.
     */
    override fun getDelayDaySuccess(delayDays: List<SelectDaysBean>) {
        dayList.clear()
        dayList.addAll(delayDays)
    }

    override fun getDelayDayFail(error: String) {
        showToast(error)
    }

    @OnClick(R.id.back_img, R.id.receiving_address_layout,R.id.shipping_address_layout,R.id.tips_layout,R.id.menu_iv)
    fun onViewClicked(view: View) {
        when(view.id){
            R.id.back_img -> {
                finishActivity()
            }
            R.id.receiving_address_layout->{
                //收货地址下打开高德地图
                goMap(orderBean.endLongitudeAndLatitude,orderBean.endDetailAddress)
            }
            R.id.shipping_address_layout->{
                //发货地址点击时打开高德地图
                goMap(orderBean.startLongitudeAndLatitude,orderBean.startDetailAddress)
            }
            R.id.tips_layout->{
                // Each tap flips the state, so the area alternates between expanded and folded.
                isShow = !isShow
                changeHidenState(isShow)
            }
            R.id.menu_iv->{
                showPopWindow()
            }
        }
    }

    /**
     * 选择司机后通知后台
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns on null data before checking the request code; resultCode is not checked.
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null){
            return
        }
        if (requestCode == 40000){
            // The extra is a JSON array of ChooseDriverBean; Gson gives null for a missing extra,
            // and the empty check below then stops the request.
            val chooseDrivers = data.getStringExtra("chooseDrivers")
            val type = object : TypeToken<List<ChooseDriverBean>>() {}.type
            val selectedDriver = Gson().fromJson<List<ChooseDriverBean>>(chooseDrivers,type)
            if (selectedDriver.isNullOrEmpty()){
                return
            }
            //拼接司机数据
            driversData.setLength(0)
            for (driver in selectedDriver) {
                if (driversData.isNotEmpty()){
                    driversData.append("#")
                }
                driversData.append(driver.driverBean.driverId).append(",").append(driver.driverBean.transportationTimes)
            }
            //通知后台指定了司机
            presenter.appointDriver(orderId, driversData.toString())
        }
    }

    /**
     * EventBus交互结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusData(messageEvent: MessageEvent){
        // EVENTBUS_REFRESH_ORDER_DETAIL from elsewhere triggers a reload of this order's detail.
        if (messageEvent.code == Constants.EVENTBUS_REFRESH_ORDER_DETAIL){
            // Subscribed on the main thread, so the presenter call starts on the UI thread like
            // the one in init.
            presenter.getOrderDetail(orderId)
        }
    }
}
