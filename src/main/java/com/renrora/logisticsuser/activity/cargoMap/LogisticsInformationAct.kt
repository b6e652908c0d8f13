/*
 * Shows one driver order's delivery progress. Driver details passed in the intent fill the header,
 * then the presenter loads the order's path points, which fill a progress list and are drawn on an
 * AMap map as markers and truck routes. init() reads the driver and starts that request through
 * initData(), then sets up the map and list; logisticsInformationSuccess() is the callback that
 * refills the shared dataList and draws. The isFinished flag, set from driverOrderStatus, picks
 * the first marker's icon, goes to the adapter and decides whether the blue route to the receiver
 * is drawn. Confirming receipt goes from a dialog to the presenter, whose success callback hides
 * the commit button.
 */
package com.renrora.logisticsuser.activity.cargoMap

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.TruckRouteRestult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.cargoMap.adapter.ProgressAdapter
import com.renrora.logisticsuser.activity.cargoMap.present.LogisticsInformationPresent
import com.renrora.logisticsuser.activity.cargoMap.view.LogisticsInformationView
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import com.renrora.logisticsuser.bean.NetPathBean
import com.renrora.logisticsuser.bean.PathBean
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own LogisticsInformationView, so the presenter reports results back through the
 * success and fail overrides below.
 */
class LogisticsInformationAct:BaseActivity<LogisticsInformationView,LogisticsInformationPresent>(),LogisticsInformationView{

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.refresh_img)
    lateinit var refreshImg: ImageView
    @BindView(R.id.map_view)
    lateinit var mMapView: MapView
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.nestedScrollView)
    lateinit var nestedScrollView: NestedScrollView
    /** 基本信息 */
    @BindView(R.id.head_img)
    lateinit var headImg: ImageView
    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView
    @BindView(R.id.call_phone_img)
    lateinit var callPhoneImg: ImageView
    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView
    @BindView(R.id.car_lincense_tv)
    lateinit var carLinceseTv: TextView
    @BindView(R.id.weight__tv)
    lateinit var weightTv:TextView
    @BindView(R.id.bottom_layout)
    lateinit var bottomLayout:LinearLayout
    @BindView(R.id.commit_tv)
    lateinit var commitTv:TextView

    /**
     * Read from the "driverBean" extra; while null, initData() fills nothing and sends no request,
     * and the call button does nothing.
     */
    private var driverBean:DriverBean?=null
    private var adapter:ProgressAdapter?=null
    /**
     * The same list instance is handed to ProgressAdapter, so it is always refilled in place
     * rather than replaced.
     */
    private val dataList = mutableListOf<PathBean>()
    private var netPathBean:NetPathBean?=null

    /**
     * True when driverOrderStatus is 3 or 7.
     */
    private var isFinished = false
    private var isShow = true

    /**
     * AMap's MapView needs the host lifecycle forwarded; this passes the saved state to onCreate,
     * and the overrides below forward resume, pause, destroy and state saving.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        mMapView.onCreate(savedInstanceState)
    }

    /**
     * initData() runs before the adapter is built, so the adapter receives the isFinished already
     * computed from the order status.
     */
    override fun init() {
        BottomSheetBehavior.from(nestedScrollView)
        driverBean = intent.getParcelableExtra("driverBean")
        initData()
        if (aMap == null) {
            aMap = mMapView.map
        }

        // Fixed start view at zoom 15, shown until drawMarker() and drawPath() move the camera to
        // the real path.
        val centerLatLng = LatLng(31.855628, 117.286481)
        val centerUpdate = CameraUpdateFactory.newLatLngZoom(
                centerLatLng, 15f
        )
        aMap?.moveCamera(centerUpdate)
        getPermision()

        aMap?.setOnMyLocationChangeListener{

        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // Built only once, keeping the isFinished value it got at that moment.
        if(adapter == null) adapter = ProgressAdapter(this,dataList,isFinished)
        recyclerView.adapter = adapter
    }

    override fun createView(): LogisticsInformationView  = this

    override fun createPresenter(): LogisticsInformationPresent = LogisticsInformationPresent()

    override fun getLayoutId() = R.layout.activity_logistics_information_2

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }
    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }
    override fun onDestroy() {
        mMapView.onDestroy()
        super.onDestroy()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    /**
     * RxPermissions emits true only when every requested permission is granted, so a single denial
     * shows the failure toast.
     */
    private fun getPermision(){
        RxPermissions(this)
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                ).subscribe(object :Consumer<Boolean>{
                    override fun accept(b: Boolean?) {
                        if(!b!!){
                            Toast.makeText(this@LogisticsInformationAct, "授权失败",Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    private var aMap:AMap?=null

    private fun location(){
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)//定位一次，且将视角移动到地图中心点。
        aMap?.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
        aMap?.setMyLocationEnabled(true)
    }

    /**
     * Parses each entry's longitudeAndLatitude as "first,second", using the first part as
     * latitude. An entry without a comma or with non-numeric parts throws. Index 0 gets priority,
     * so a one-entry list gives only a start marker and no route.
     */
    private fun drawMarker(){
        var startPoint:LatLonPoint? = null
        var endPoint:LatLonPoint? = null
        val passedByPoints = mutableListOf<LatLonPoint>()
        for (i in 0 until dataList.size){
            val latLngParts = dataList[i].longitudeAndLatitude.split(",")
            val latitude = latLngParts[0].toDouble()
            val longitude = latLngParts[1].toDouble()
            val latLng = LatLng(latitude,longitude)

            // The first entry centres the camera and uses the receiver icon for finished orders,
            // the current-location icon otherwise.
            if(i == 0){
                moveCamera(latitude,longitude)
                if(isFinished){
                    val startMarkerOption = MarkerOptions().apply {
                        icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,
                                R.mipmap.ic_receiver_marker)))
                        position(latLng)
                        setFlat(true)//设置aMarker覆盖物是否平贴地图，默认为false
                    }
                    aMap?.addMarker(startMarkerOption)
                } else {
                    val startMarkerOption = MarkerOptions().apply {
                        icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,
                                R.mipmap.ic_current_location)))
                        position(latLng)
                        setFlat(true)//设置aMarker覆盖物是否平贴地图，默认为false
                    }
                    aMap?.addMarker(startMarkerOption)
                }
                startPoint = LatLonPoint(latitude,longitude)
            }else if(i == dataList.size-1){
                val endMarkerOption = MarkerOptions().apply {
                    icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,
                            R.mipmap.ic_deliver_marker)))
                    position(latLng)
                    setFlat(true)//设置aMarker覆盖物是否平贴地图，默认为false
                }
                aMap?.addMarker(endMarkerOption)
                endPoint = LatLonPoint(latitude,longitude)
            }else{
                passedByPoints.add(LatLonPoint(latitude,longitude))
            }
        }

        // The route is requested from the last entry to the first, so waypoints are reversed to
        // stay in travel order. Example: entries A,B,C,D give waypoints [B,C] reversed to [C,B],
        // route D→C→B→A.
        passedByPoints.reverse()

        if(dataList.size > 1 && endPoint != null && startPoint != null){
            drawPath(endPoint,startPoint,passedByPoints)
        }
    }

    /**
     * Instant move at zoom 15 with no tilt or bearing.
     */
    private fun moveCamera(lat:Double,lng:Double){
        val update: CameraUpdate = CameraUpdateFactory.newCameraPosition(
                CameraPosition(LatLng(lat, lng), 15f, 0f, 0f))
        aMap?.moveCamera(update)
    }
    /**
     * Asynchronous truck route search with a new RouteSearch per call. Only the first returned
     * path is used, its steps' polylines joined into one line. Type 2 draws blue, used for the leg
     * to the receiver; the default 1 draws gray for the recorded track. A failure code, null
     * result or empty path list draws nothing and shows no message.
     */
    private fun drawPath(mStartPoint:LatLonPoint,mEndPoint:LatLonPoint,passedByPoints: MutableList<LatLonPoint>?,type:Int = 1){
        val mRouteSearch = RouteSearch(this)
        mRouteSearch.setOnTruckRouteSearchListener(object :RouteSearch.OnTruckRouteSearchListener{
            override fun onTruckRouteSearched(result: TruckRouteRestult?, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null) {
                        val path = result.paths
                        if (!path.isNullOrEmpty()) {
                            val list = mutableListOf<LatLng>()
                            path[0].steps.forEach {
                                it.polyline.forEach { point ->
                                    list.add(LatLng(point.latitude, point.longitude))
                                }
                            }
                            val color = if(type == 2){
                                resources.getColor(R.color.login_blue_bg)
                            }else{
                                resources.getColor(R.color.gray_15)
                            }
                            aMap?.addPolyline(PolylineOptions()
                                    .addAll(list).width(15f)
                                    .color(color))

                            val builder = LatLngBounds.Builder()
                            list.forEach {
                                builder.include(it)
                            }
                            // Fits the camera to the whole route with 200 px padding. When two
                            // searches run, whichever returns last sets the view.
                            aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))
                        }
                    }
                }
            }

        })
        val fromAndTo = RouteSearch.FromAndTo(mStartPoint, mEndPoint)
        val query = RouteSearch.TruckRouteQuery(fromAndTo, 1,passedByPoints, 2)// 第一个参数表示路径规划的起点和终点，第二个参数表示规划策略，第三个参数表示途经点，第四个参数表示货车大小
        mRouteSearch.calculateTruckRouteAsyn(query)// 异步路径规划卡车模式查询
    }

    /**
     * Confirming calls the presenter with the order id; the result arrives in
     * confirmReceiptSuccess or confirmReceiptFail.
     */
    private fun showDialog(){
        val dialog = TipsDialog("请确认收货方已收到货物且货物完好无损坏与丢失")

        dialog.setOnCommitClickedListener(object :TipsDialog.OnButtonClickedListener{
            override fun onCommitClicked() {
                presenter.confirmReceipt(driverBean!!.driverOrderId)
            }
        })
        dialog.show(supportFragmentManager ,"")
    }
    private fun initData(){
        // Without a driver the header stays empty and no path request is sent.
        if(driverBean == null) return

        // A blank photo URL skips loading and leaves the layout's image in place; otherwise the
        // image is center-cropped, then cut to a circle.
        if(!driverBean!!.photo.isBlank()){
            val options = RequestOptions()
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
            options.centerCrop()
            Glide.with(this)
                    .load(driverBean!!.photo)//图片地址
                    .apply(options)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headImg)
        }

        nameTv.text = driverBean!!.driverName
        var phoneNumber = driverBean!!.phone
        // Masks the middle four of eleven digits, for example 13812345678 becomes 138****5678. A
        // number without eleven consecutive digits is shown unchanged.
        phoneNumber = phoneNumber.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
        phoneTv.text = phoneNumber
        carLinceseTv.text = driverBean!!.carNumber
        // stripTrailingZeros with toPlainString drops zeros without scientific notation: 10.50
        // shows as "10.5吨", 20.00 as "20吨".
        weightTv.text = "${driverBean!!.carryingCapacity?.stripTrailingZeros()?.toPlainString()}吨"

        isFinished = driverBean!!.driverOrderStatus == 3 || driverBean!!.driverOrderStatus == 7
        // The two checks together leave the commit button visible only for status 7.
        if(driverBean!!.driverOrderStatus ==3 ){
            commitTv.visibility = View.GONE
        }
        if( driverBean!!.driverOrderStatus == 7){
            commitTv.visibility = View.VISIBLE
        } else{
            commitTv.visibility = View.GONE
        }
        // The request is sent here, before init() assigns aMap.
        presenter.logisticsInformation(driverBean!!.driverOrderId)
    }

    /**
     * ACTION_CALL dials directly and needs CALL_PHONE, so it is only reached after
     * getPermision(phone) gets a grant.
     */
    private fun callPhone(phone:String){
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
        startActivity(intent)
    }

    private fun getPermision(phone:String){
        RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(object :Consumer<Boolean>{
                    override fun accept(b: Boolean?) {
                        if(b!!){
                            callPhone(phone)
                        }else{
                            Toast.makeText(this@LogisticsInformationAct, "授权失败",Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /**
     * The Timer fires once after 2000 ms on a background thread, cancels itself and switches to
     * the UI thread to hide the button and close the dialog. Dismissing with state loss allowed
     * avoids an exception if the activity saved its state meanwhile.
     */
    fun showReauestSuccessDialog(){
        val dialog = RequestSuccessDialog("已确认完成！", R.mipmap.ic_success)
        dialog.show(supportFragmentManager,"")
        val timer = Timer()
        timer.schedule(object :TimerTask(){
            override fun run() {
                timer.cancel()
                this@LogisticsInformationAct.runOnUiThread {
                    commitTv.visibility = View.GONE
                    dialog.dismissAllowingStateLoss()
                }
            }

        },2 * 1000)
    }

    /**
     * The map is not cleared here; the refresh button clears it before asking again, so overlays
     * are not doubled.
     */
    override fun logisticsInformationSuccess(netPathBean: NetPathBean) {
        this.netPathBean = netPathBean
        dataList.clear()
        dataList.addAll(netPathBean.list)
        adapter?.notifyDataSetChanged()
        // For an unfinished order, draws the blue route from the first entry to netPathBean.end
        // and a receiver marker at that end. If either coordinate string lacks a comma, the method
        // returns before drawMarker() as well.
        if(!isFinished && dataList.isNotEmpty()){ // 完成订单不用画路线
            val startParts = dataList[0].longitudeAndLatitude.split(",")
            if(startParts.size < 2) return
            val startPoint = LatLonPoint(startParts[0].toDouble(),startParts[1].toDouble())
            val receiver = netPathBean.end.longitudeAndLatitude.split(",")
            if(receiver.size < 2) return
            val endPoint = LatLonPoint(receiver[0].toDouble(),receiver[1].toDouble())
            drawPath(startPoint,endPoint,null,2)
            val startMarkerOption = MarkerOptions().apply {
                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,
                        R.mipmap.ic_receiver_marker)))
                position(LatLng(receiver[0].toDouble(),receiver[1].toDouble()))
                setFlat(true)//设置aMarker覆盖物是否平贴地图，默认为false
            }
            aMap?.addMarker(startMarkerOption)
        }
        // Runs for finished and unfinished orders alike, drawing the gray recorded track after any
        // blue route request.
        drawMarker()
    }

    override fun logisticsInformationFail(msg: String) {
        showToast(msg)
    }

    /**
     * Hides the button at once; the success dialog's timer hides it again when it closes.
     */
    override fun confirmReceiptSuccess() {
        showReauestSuccessDialog()
        commitTv.visibility = View.GONE
    }

    override fun confirmReceiptFail(msg: String) {
        showToast(msg)
    }


    /**
     * Butter Knife routes the four clicks here.
     */
    @OnClick(R.id.back_img,R.id.call_phone_img,R.id.commit_tv,R.id.refresh_img)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> {
                finishActivity()
            }
            R.id.call_phone_img -> {
                if(driverBean == null) return
                getPermision(driverBean!!.phone)
            }
            R.id.commit_tv -> {
                showDialog()
            }
            R.id.refresh_img -> {
                // Removes every marker and polyline first, so the success callback redraws from an
                // empty map.
                aMap?.clear()
                presenter.logisticsInformation(driverBean!!.driverOrderId)
            }
        }
    }
}
