/*
 * Shows one cargo shipment on an AMap map, with the driver's details in a bottom sheet. On start,
 * init reads a DriverBean from the launching intent and fills the driver card. It then asks the
 * presenter for the shipment's trajectory by logistics number. The presenter answers through
 * getLogisticsInfoSuccess or getLogisticsInfoFail, and on success the activity draws the travelled
 * path, the stop, start and end markers, and the latest-position card. Refreshing clears the map
 * and repeats the request. Confirming receipt goes through a tips dialog to the presenter, whose
 * callbacks show a short success dialog and hide the confirm button.
 */
package com.renrora.logisticsuser.activity.cargoMap

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import butterknife.BindView
import butterknife.OnClick

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.TruckRouteRestult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.cargoMap.bean.CarTrajectoryPO
import com.renrora.logisticsuser.activity.cargoMap.bean.HistoryTrajectoryDTO
import com.renrora.logisticsuser.activity.cargoMap.present.LogisticsInformationWithBindPresent
import com.renrora.logisticsuser.activity.cargoMap.view.LogisticsInformationWithBindView
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import com.renrora.logisticsuser.bean.NetPathBean
import com.renrora.logisticsuser.bean.PathBean
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * 货物物流运营信息地图页
 */
class LogisticsInformationWithBindAct :
    BaseActivity<LogisticsInformationWithBindView, LogisticsInformationWithBindPresent>(),
    LogisticsInformationWithBindView {

    /**
     * Map widget whose own lifecycle methods must be forwarded from this activity's onCreate,
     * onResume, onPause, onDestroy and onSaveInstanceState, as the overrides below do.
     */
    @BindView(R.id.map_view)
    lateinit var mMapView: MapView

    /**
     * Taken from mMapView.map in init and then reused; every map call goes through ?. so nothing
     * is drawn before it is set.
     */
    private var aMap: AMap? = null
    /**
     * Read from the "driverBean" intent extra; when it is null, init fills no card and sends no
     * request.
     */
    private var driverBean: DriverBean? = null

    /**
     * Latest trajectory response, replaced on each successful load and read by the drawing
     * methods.
     */
    private var historyTrajectoryDTO: HistoryTrajectoryDTO? = null
    private var dataList: List<PathBean> = ArrayList()
    private var netPathBean: NetPathBean? = null

    /**
     * 物流完成
     * */
    private var isFinished: Boolean = false

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.head_img)
    lateinit var headImg: ImageView

    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView

    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView

    @BindView(R.id.car_lincense_tv)
    lateinit var carLinceseTv: TextView

    @BindView(R.id.weight__tv)
    lateinit var weightTv: TextView

    @BindView(R.id.call_phone_img)
    lateinit var callPhoneImg: ImageView


    @BindView(R.id.bottom_layout)
    lateinit var bottomLayout: ConstraintLayout

    @BindView(R.id.speed_tv)
    lateinit var speedTv: TextView

    @BindView(R.id.time_tv)
    lateinit var timeTv: TextView

    @BindView(R.id.address_tv)
    lateinit var addressTv: TextView

    @BindView(R.id.nestedScrollView)
    lateinit var nestedScrollView: NestedScrollView

    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView


    @BindView(R.id.refresh_img)
    lateinit var refreshImg: ImageView

    /**
     * Order matters: the driver card is filled and the map handle taken before the network
     * request, so the success callback can draw at once.
     */
    override fun init() {
        // Attaches bottom-sheet behaviour to the scroll view so the driver card can be dragged
        // over the map.
        BottomSheetBehavior.from(nestedScrollView)

        driverBean =
            intent.getParcelableExtra("driverBean")
        initData()
        if (aMap == null) {
            aMap = mMapView.map
        }

        if (driverBean == null) return

        showProgressDialog("正在请求数据...")
        presenter.getLogisticsInfo(driverBean!!.logisticsNumber)
    }

    /**
     * The MapView must receive onCreate with the saved state before it can render.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        //必须要写
        mMapView.onCreate(savedInstanceState)
    }

    override fun createView(): LogisticsInformationWithBindView {
        return this
    }

    override fun createPresenter(): LogisticsInformationWithBindPresent {
        return LogisticsInformationWithBindPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_information_3
    }

    override fun onResume() {
        super.onResume()
        //必须要写
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        //必须要写
        mMapView.onPause()
    }

    /**
     * The MapView is destroyed before the base class tears down the activity.
     */
    override fun onDestroy() {
        //必须要写
        mMapView.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //必须要写
        mMapView.onSaveInstanceState(outState)
    }

    /**
     * Centres the map on one point at zoom level 15, with no tilt and no rotation.
     */
    private fun moveCamera(lat: Double, lng: Double) {
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                LatLng(lat, lng),
                15f,
                0f,
                0f
            )
        )
        aMap?.moveCamera(cameraUpdate) //地图移向指定区域

    }

    /**
     * Draws the recorded trajectory as a thin blue polyline. Each "longitudeAndLatitude" string is
     * parsed by getLatLonPoint. With no points, nothing is drawn.
     */
    private fun drawPath1() {
        val list = mutableListOf<LatLonPoint>()
        for (i in 0 until historyTrajectoryDTO!!.trajectoryList.size) {
            list.add(getLatLonPoint(historyTrajectoryDTO!!.trajectoryList[i].longitudeAndLatitude))
        }

        if (list.isEmpty()) return

        val latLngList = mutableListOf<LatLng>()

        for (point in list){
            latLngList.add(LatLng(point.latitude,point.longitude))
        }

        aMap?.addPolyline(
            PolylineOptions().addAll(latLngList)
                .width(7f).color(resources.getColor(R.color.blue_2))
        )


    }

    /**
     * Asks the AMap truck-route search for a road route over the trajectory and draws the first
     * returned path. The first and last points become the endpoints, and the whole list is sent as
     * via points.
     */
    private fun drawPath() {
        if (historyTrajectoryDTO == null) return
        val list = mutableListOf<LatLonPoint>()
        for (i in 0 until historyTrajectoryDTO!!.trajectoryList.size) {
            list.add(getLatLonPoint(historyTrajectoryDTO!!.trajectoryList[i].longitudeAndLatitude))
        }

        //起点 途经点 终点
        val routeSearch = RouteSearch(this)
        routeSearch.setOnTruckRouteSearchListener(object : RouteSearch.OnTruckRouteSearchListener {
            // Runs asynchronously once calculateTruckRouteAsyn finishes; a null result returns
            // without drawing.
            override fun onTruckRouteSearched(truckRouteRestult: TruckRouteRestult?, rCode: Int) {


                // CODE_AMAP_SUCCESS is the AMap search success code. Any other code leaves the map
                // unchanged.
                if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                } else {

                    val paths = truckRouteRestult?.paths ?: return

                    val points = mutableListOf<LatLng>()

                    // Only the first suggested path is used. Its step polylines are joined in
                    // order into one point list.
                    val firstTruckPath = paths[0]
                    for (truckStep in firstTruckPath.steps) {
                        for (latLonPoint in truckStep.polyline) {
                            points.add(LatLng(latLonPoint.latitude, latLonPoint.longitude))
                        }
                    }

                    aMap?.addPolyline(
                        PolylineOptions().addAll(points)
                            .width(15f).color(resources.getColor(R.color.gray_15))
                    )

                    val boundsBuilder = LatLngBounds.Builder()
                    for (point in points){
                        boundsBuilder.include(point)
                    }
                    // Fits the camera to the drawn route, leaving 200 pixels of padding around it.
                    aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200))


                }
            }
        })

        val pointFrom = list.first()
        val pointTo = list.last()


        val fromAndTo = RouteSearch.FromAndTo(pointFrom, pointTo)
        val truckRouteQuery =
            RouteSearch.TruckRouteQuery(fromAndTo, 1, list, 2)
        routeSearch.calculateTruckRouteAsyn(truckRouteQuery)
    }


    /**
     * On confirm, sends driverOrderId to the presenter, which reports back through
     * confirmReceiptSuccess or confirmReceiptFail.
     */
    private fun showDialog() {
        val tipsDialog =TipsDialog ("请确认收货方已收到货物且货物完好无损坏与丢失")
        tipsDialog.setOnCommitClickedListener(object : TipsDialog.OnButtonClickedListener {
            override fun onCommitClicked() {
                presenter.confirmReceipt(driverBean!!.driverOrderId)
            }
        })
        tipsDialog.show(supportFragmentManager,"")
    }

    /**
     * Fills the driver card from driverBean. A non-blank photo is loaded by Glide, cached on disk
     * and cropped to a circle.
     */
    private fun initData() {
        if (driverBean == null) return

        if (!driverBean!!.photo.isBlank()) {
            val options = RequestOptions()
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
            options.centerCrop()

            Glide.with(this)
                .load(driverBean!!.photo)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(headImg)
        }

        nameTv.text = driverBean!!.driverName
        // Masks the middle four digits of an 11-digit number; for example, 13812345678 becomes
        // 138****5678.
        phoneTv.text = driverBean!!.phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(),"$1****$2")
        carLinceseTv.text = driverBean!!.carNumber
        // stripTrailingZeros with toPlainString drops redundant decimals, so 12.50 shows as
        // "12.5吨" and 20.00 as "20吨".
        weightTv.text = "${driverBean?.carryingCapacity?.stripTrailingZeros()?.toPlainString()}吨"

        val driverOrderStatus = driverBean!!.driverOrderStatus

        // Statuses 3 and 7 both count as finished.
        isFinished = driverOrderStatus == 3 || driverOrderStatus == 7

        // After both checks, the confirm button is visible only for status 7 and hidden for every
        // other status.
        if (driverOrderStatus == 3){
            commitTv.visibility = View.GONE
        }
        if (driverOrderStatus == 7){
            commitTv.visibility = View.VISIBLE
        }else{
            commitTv.visibility = View.GONE
        }
    }


    /**
     * ACTION_CALL dials directly rather than opening the dialer, so it needs CALL_PHONE;
     * getPermision is the path that requests it first.
     */
    private fun callPhone(phone: String) {
        val intent = Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:$phone"))
        startActivity(intent)
    }

    /**
     * RxPermissions emits whether CALL_PHONE was granted. The call is placed only on true;
     * otherwise a short toast is shown.
     */
    private fun getPermision(phone: String) {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(
            Consumer<Boolean?> {
                if (it!!) {
                    callPhone(phone)
                } else {
                    Toast.makeText(
                        this@LogisticsInformationWithBindAct,
                        "授权失败", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        )
    }

    /**
     * Shows the success dialog, then closes it after 2000 ms.
     */
    fun showReauestSuccessDialog(){
        val requestSuccessDialog = RequestSuccessDialog("已确认完成！", R.mipmap.ic_success)
        requestSuccessDialog.show(supportFragmentManager,"")
        //2s后自动消失
        val timer = Timer()
        val task = object : TimerTask() {
            // The timer fires on a background thread, so the view change and dismissal are posted
            // to the UI thread. The timer cancels itself after this single run.
            // dismissAllowingStateLoss avoids an exception if the activity state was already saved
            // by then.
            override fun run() {
                timer.cancel()
                runOnUiThread {
                    commitTv.visibility = View.GONE
                    requestSuccessDialog.dismissAllowingStateLoss()
                }
            }
        }
        timer.schedule(task, 2000)//2000ms
    }

    /**
     * Hides the confirm button at once so it cannot be pressed again while the success dialog is
     * showing.
     */
    override fun confirmReceiptSuccess() {
        showReauestSuccessDialog()
        commitTv.visibility = View.GONE

    }

    override fun confirmReceiptFail(msg: String) {
        showToast(msg)
    }

    /**
     * With an empty trajectory, the position card is hidden and no path is drawn. Otherwise the
     * card shows the last point, taken as the latest position. Markers are drawn in either case.
     */
    override fun getLogisticsInfoSuccess(historyTrajectoryDTO: HistoryTrajectoryDTO) {
        dismissProgressDialog()
        this.historyTrajectoryDTO = historyTrajectoryDTO
        if (historyTrajectoryDTO.trajectoryList.isEmpty()){
            bottomLayout.visibility = View.GONE
        }else {
            bottomLayout.visibility = View.VISIBLE
            setCardData(historyTrajectoryDTO.trajectoryList.last())
            drawPath1()
        }

        drawInMap()
    }

    override fun getLogisticsInfoFail(msg: String) {
        dismissProgressDialog()
        showToast(msg)
    }

    /**
     * Adds a "P1", "P2", … marker for each stop, then start and end markers, each with a
     * multi-line snippet for its info window. The camera is then fitted to all of them. The final
     * bounds move replaces the earlier centring on the start point.
     */
    private fun drawInMap() {
        if (historyTrajectoryDTO == null) return

        val boundsBuilder = LatLngBounds.Builder()
        for (i in 0 until historyTrajectoryDTO!!.stopList.size) {
            val latLonPoint = getLatLonPoint(historyTrajectoryDTO!!.stopList[i].longitudeAndLatitude)
            val marker =
                drawMarkers(R.mipmap.ic_p, LatLng(latLonPoint.latitude, latLonPoint.longitude))
            marker?.title = "P${i + 1}"
            marker?.snippet = "开始时间：${historyTrajectoryDTO!!.stopList[i].startTime}\n" +
                    "结束时间：${historyTrajectoryDTO!!.stopList[i].endTime}\n" +
                    "停留时长：${historyTrajectoryDTO!!.stopList[i].dockingTime}\n" +
                    "地址：${historyTrajectoryDTO!!.stopList[i].address}"
            boundsBuilder.include(LatLng(latLonPoint.latitude, latLonPoint.longitude))
        }

        //起点
        val qiDian = getLatLonPoint(historyTrajectoryDTO!!.startLongitudeAndLatitude)

        val qiDianMarker = drawMarkers(
            R.mipmap.ic_deliver_marker,
            LatLng(qiDian.latitude, qiDian.longitude)
        )
        qiDianMarker?.title = "起点"
        qiDianMarker?.snippet = "地址：${historyTrajectoryDTO!!.startDetailAddress} \n " +
                "时间：${historyTrajectoryDTO!!.startTransporTime}"
        boundsBuilder.include(LatLng(qiDian.latitude, qiDian.longitude))
        moveCamera(qiDian.latitude, qiDian.longitude)


        //终点
        val zhongDian =
            getLatLonPoint(historyTrajectoryDTO!!.endLongitudeAndLatitude)

        val zhongDianMarker = drawMarkers(
            R.mipmap.ic_receiver_marker,
            LatLng(zhongDian.latitude, zhongDian.longitude)
        )
        zhongDianMarker?.title = "终点"
        zhongDianMarker?.snippet = "地址：${historyTrajectoryDTO!!.endDetailAddress}"
        boundsBuilder.include(LatLng(zhongDian.latitude, zhongDian.longitude))

        aMap?.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                boundsBuilder.build(),
                200
            )
        )

    }


    /**
     * Splits on a comma and parses the first part as latitude and the second as longitude; for
     * example, "30.5,114.3" gives latitude 30.5 and longitude 114.3.
     */
    private fun getLatLonPoint(longitudeAndLatitude: String): LatLonPoint {
        val parts = longitudeAndLatitude.split(",")
        val lat = parts[0].toDouble()
        val lon = parts[1].toDouble()
        return LatLonPoint(lat, lon)
    }

    /**
     * Decodes the drawable resource into a bitmap icon and adds a flat marker at latLng. Returns
     * null while the map handle is not set.
     */
    private fun drawMarkers(id: Int,latLng: LatLng): Marker? {

        val markerOptions = MarkerOptions()
        markerOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    id
                )
            )
        )
        markerOptions.position(latLng)
        markerOptions.setFlat(true)// 设置marker平贴地图效果
        return aMap?.addMarker(markerOptions)

    }


    /**
     * Fills the bottom card with the point's time, its speed in km/h and its address.
     */
    private fun setCardData(carTrajectoryPO: CarTrajectoryPO) {
        timeTv.text = carTrajectoryPO.crttime
        speedTv.text = "${carTrajectoryPO.speed}km/h"
        addressTv.text = "实时位置：${carTrajectoryPO.address}"

    }




    /**
     * One handler for the back, call, confirm and refresh views.
     */
    @OnClick(
        R.id.back_img,
        R.id.call_phone_img,
        R.id.commit_tv,
        R.id.refresh_img)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> finishActivity()
            R.id.refresh_img -> {
                // Clears the existing markers and polylines so the reloaded data is not drawn over
                // the old ones.
                aMap?.clear()
                showProgressDialog("正在请求数据...")
                presenter.getLogisticsInfo(driverBean!!.logisticsNumber)
            }

            R.id.call_phone_img -> {
                if (driverBean == null) return
                getPermision(driverBean!!.phone)
            }


            R.id.commit_tv -> {
                showDialog()
            }

        }
    }
}
