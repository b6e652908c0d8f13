/*
 * Plays back a driver's past trip on an AMap map as a timed animation of a car marker, with a card
 * showing the driver and the current point. The flow starts in init, which reads the driver from
 * the intent and asks the presenter for the trip history. The success callback reverses the
 * trajectory, draws stop markers, then builds one hidden car marker per point plus the route
 * polyline, and enables the play and speed controls. The play control schedules a runnable on a
 * thread pool that hops to the UI thread, shows one marker at a time and updates the card. It
 * shares currentPosition, pathMarker and carTrajectoryPOList, whose indexes must stay aligned.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.cargoMap.bean.CarTrajectoryPO
import com.renrora.logisticsuser.activity.cargoMap.bean.HistoryTrajectoryDTO
import com.renrora.logisticsuser.activity.cargoMap.present.LogisticsInformationWithBindHistoryPresent
import com.renrora.logisticsuser.activity.cargoMap.view.LogisticsInformationWithBindHistoryView
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.bean.NetPathBean
import com.renrora.logisticsuser.bean.PathBean
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LogisticsInformationWithBindHistoryAct : BaseActivity<LogisticsInformationWithBindHistoryView, LogisticsInformationWithBindHistoryPresent>(),
    LogisticsInformationWithBindHistoryView {


    @BindView(R.id.map_view)
    lateinit var mMapView: MapView

    @BindView(R.id.speed_tv)
    lateinit var speedTv: TextView

    @BindView(R.id.double_speed_tv)
    lateinit var doubleSpeedTv: TextView

    @BindView(R.id.start_iv)
    lateinit var startIv: ImageView

    @BindView(R.id.call_phone_img)
    lateinit var callPhoneImg: ImageView

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView


    @BindView(R.id.head_img)
    lateinit var headImg: ImageView

    @BindView(R.id.car_lincense_tv)
    lateinit var carLinceseTv: TextView

    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView

    @BindView(R.id.weight__tv)
    lateinit var weightTv: TextView

    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView

    @BindView(R.id.time_tv)
    lateinit var timeTv: TextView

    @BindView(R.id.address_tv)
    lateinit var addressTv: TextView

    @BindView(R.id.nestedScrollView)
    lateinit var nestedScrollView: NestedScrollView

    private var isFinished = false

    private var aMap: AMap? = null
    private var netPathBean: NetPathBean? = null

    private var driverBean: DriverBean? = null

    private var historyTrajectoryDTO: HistoryTrajectoryDTO? = null


    /**
     * Until history arrives, the camera sits on a fixed point at zoom 15, and play and speed stay
     * disabled. With no driverBean, no request is made and the map stays empty.
     */
    override fun init() {
        BottomSheetBehavior.from<NestedScrollView>(nestedScrollView)
        driverBean = intent.getParcelableExtra("driverBean")
        initData()
        if (aMap == null) {
            aMap = mMapView.getMap() //初始化地图
        }
        val latLng = LatLng(31.855628, 117.286481)
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        startIv.isEnabled = false
        speedTv.isEnabled = false
        if (driverBean==null)return
        showProgressDialog("加载中。。。")
        presenter.getHishtoryLogisticsInfo(driverBean!!.logisticsNumber)

    }

    /**
     * The MapView must get onCreate with the saved state before it can render. onResume, onPause,
     * onDestroy and onSaveInstanceState below forward the rest of its lifecycle.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

    }

    override fun createView(): LogisticsInformationWithBindHistoryView {
        return this
    }

    override fun createPresenter(): LogisticsInformationWithBindHistoryPresent {
        return LogisticsInformationWithBindHistoryPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_information_bind_history
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    /**
     * shutdownNow stops any playback runnable still scheduled, so it cannot post work that touches
     * views after destroy.
     */
    override fun onDestroy() {
        mMapView.onDestroy();
        scheduled.shutdownNow()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }


    /**
     * Splits a "a,b" string on the comma, using the first part as latitude and the second as
     * longitude. For example, "31.8,117.2" becomes LatLonPoint(31.8, 117.2). A string without a
     * comma throws IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    private fun getLatLonPoint(lngLat: String): LatLonPoint {
        val split = lngLat.split(",")
        val latitude = split[0].toDouble()
        val longitude = split[1].toDouble()
        return LatLonPoint(latitude, longitude)
    }


    /**
     * Returns early while no history is stored. Otherwise it draws each stop as a "P" marker,
     * numbered from 1, whose info window lists start, end, dwell time and address. It then draws
     * the trajectory markers and line.
     */
    private fun drawInMap() {

        val trajectoryVO = historyTrajectoryDTO ?: return
        trajectoryVO.apply {
            //画点
            for (i in 0 until this.stopList.size) {
                val longitudeAndLatitude = this.stopList[i].longitudeAndLatitude
                val latLonPoint = getLatLonPoint(longitudeAndLatitude)
                val stopMarker = drawMarkers(
                    R.mipmap.ic_p,
                    LatLng(latLonPoint.latitude, latLonPoint.longitude)
                )
                stopMarker?.title = "P${i + 1}"
                stopMarker?.snippet = "开始时间：${this.stopList[i].startTime}" + "\n" +
                        "结束时间：${this.stopList[i].endTime}\n" +
                        "停留时长：${this.stopList[i].dockingTime}\n" +
                        "地址：${this.stopList[i].address}"
            }

            drawMarkAndPath()
        }
    }

    /**
     * Walks carTrajectoryPOList in order, filling passedByPoints and the bounds. For every index
     * it adds exactly one hidden car marker to pathMarker, so pathMarker[i] matches
     * carTrajectoryPOList[i]. The playback runnable depends on that alignment.
     */
    private fun drawScorllMark() {
        val trajectoryVO = historyTrajectoryDTO ?: return
        val builder = LatLngBounds.Builder();
        for (i in 0 until carTrajectoryPOList.size) {
            val longitudeAndLatitude = carTrajectoryPOList[i].longitudeAndLatitude
            val latLonPoint = getLatLonPoint(longitudeAndLatitude)
            passedByPoints.add(latLonPoint)
            builder.include(LatLng(latLonPoint.latitude, latLonPoint.longitude));
            // The first point also fills the card, gets a visible start flag, and centres the
            // camera. That centring is replaced by the bounds fit after the loop.
            if (i == 0) {
                //第一个点为出发点
                setCardData(carTrajectoryPOList[0])
                val drawMarkersStart = drawMarkers(
                    R.mipmap.ic_deliver_marker,
                    LatLng(
                        latLonPoint.latitude,
                        latLonPoint.longitude
                    )
                )
                drawMarkersStart?.title = "起点"
                drawMarkersStart?.snippet =
                    "发货时间:${carTrajectoryPOList[i].crttime}" + "\n" + "地址：${carTrajectoryPOList[i].address}"
                moveCamera(latLonPoint.latitude, latLonPoint.longitude)
                val start = drawMarkers(
                    R.mipmap.ic_car_mark,
                    LatLng(
                        latLonPoint.latitude,
                        latLonPoint.longitude
                    )
                )
                start?.apply {
                    isVisible = false
                }
                // Markers are added in index order, so add(i, …) always appends at the end.
                pathMarker.add(i, start)
            } else {
                // The end flag is placed when i reaches the last index of trajectoryList. After a
                // single load, that list has the same size as carTrajectoryPOList.
                if (i == trajectoryVO.trajectoryList.size - 1) {
                    val drawMarkersEnd = drawMarkers(
                        R.mipmap.ic_receiver_marker,
                        LatLng(
                            latLonPoint.latitude,
                            latLonPoint.longitude
                        )
                    )

                    drawMarkersEnd?.title = "终点"
                    drawMarkersEnd?.snippet =
                        "到达时间:${carTrajectoryPOList[i].crttime}" + "\n" + "地址：${carTrajectoryPOList[i].address}"

                    val end = drawMarkers(
                        R.mipmap.ic_car_mark,
                        LatLng(
                            latLonPoint.latitude,
                            latLonPoint.longitude
                        )
                    )
                    end?.apply {
                        isVisible = false
                    }
                    pathMarker.add(i, end)

                } else {
                    val drawMarkersContinue1 = drawMarkers(
                        R.mipmap.ic_car_mark,
                        LatLng(
                            latLonPoint.latitude,
                            latLonPoint.longitude
                        )
                    )
                    drawMarkersContinue1?.apply {
                        isVisible = false
                    }
                    pathMarker.add(i, drawMarkersContinue1)
                }
            }
        }
        // Fits all trajectory points on screen with 200 px padding. Only after this are play and
        // speed enabled, so playback cannot start before pathMarker is filled.
        aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))//调整地图到合适的范围
        startIv.isEnabled = true
        speedTv.isEnabled = true


    }


    /**
     * Order matters: drawScorllMark fills passedByPoints, which drawPath1 then reads.
     */
    private fun drawMarkAndPath() {
        drawScorllMark()
        drawPath1(passedByPoints)

    }

    /**
     * Draws a straight 7 px line through the recorded points in order, with no road matching. An
     * empty list draws nothing.
     */
    private fun drawPath1(passedByPoints: MutableList<LatLonPoint>) {
        if (passedByPoints.isEmpty()) {
            return
        }
        val lineOptions = mutableListOf<LatLng>()

        for (passedByPoint in passedByPoints) {
            val latitude = passedByPoint.latitude
            val longitude = passedByPoint.longitude
            lineOptions.add(LatLng(latitude, longitude))
        }
        aMap?.apply {
            addPolyline(
                PolylineOptions()
                    .addAll(lineOptions).width(7f).color(resources.getColor(R.color.blue_2))
            )
        }
    }


    /**
     * Asks the AMap truck route service for a road route from the first to the last point, passing
     * all points as waypoints. The result arrives asynchronously in the listener. An empty list
     * throws on first().
     */
    private fun drawPath(passedByPoints: MutableList<LatLonPoint>) {
        val mRouteSearch = RouteSearch(this)
        mRouteSearch.setOnTruckRouteSearchListener(object :
            RouteSearch.OnTruckRouteSearchListener {
            override fun onTruckRouteSearched(result: TruckRouteRestult?, rCode: Int) {
                // CODE_AMAP_SUCCESS is the AMap search success code. Any other code, or a null
                // result, draws nothing.
                if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                    return
                }
                if (result == null) {
                    return
                }
                // Only the first returned path is drawn, as a 15 px gray line built from the
                // polylines of all its steps. The camera is then fitted to that line.
                val paths = result.paths ?: return
                val lineOptions = mutableListOf<LatLng>()
                for (step in paths[0].steps) {
                    for (point in step.polyline) {
                        val latitude = point.latitude
                        val longitude = point.longitude
                        lineOptions.add(LatLng(latitude, longitude))
                    }
                }
                val lineColor = this@LogisticsInformationWithBindHistoryAct.resources.getColor(R.color.gray_15)
                aMap?.apply {
                    addPolyline(
                        PolylineOptions()
                            .addAll(lineOptions).width(15f).color(lineColor)
                    )
                }

                val builder = LatLngBounds.Builder();
                for (element in lineOptions) {
                    builder.include(element)
                }
                aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))//调整地图到合适的范围
            }

        })

        val fromAndTo =
            RouteSearch.FromAndTo(passedByPoints.first(), passedByPoints.last())

        val truckRouteQuery = RouteSearch.TruckRouteQuery(
            fromAndTo, 1,
            passedByPoints, 2
        )// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点
        mRouteSearch.calculateTruckRouteAsyn(truckRouteQuery);
    }


    /**
     * Decodes the drawable resource into a bitmap on each call and adds a flat marker, which lies
     * on the map plane and turns with it. Returns null while aMap is null, so callers use safe
     * calls.
     */
    private fun drawMarkers(image: Int, latLng: LatLng): Marker? {
        val markerOptions = MarkerOptions()
        markerOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    image
                )
            )
        )
        markerOptions.position(latLng)//设置marker经纬度
        markerOptions.isFlat = true
        return aMap?.addMarker(markerOptions)
    }

    /**
     * Holds one car marker per trajectory point, shown one at a time during playback.
     */
    var pathMarker = mutableListOf<Marker?>()

    /**
     * Holds the decoded trajectory points in playback order, used for the polyline.
     */
    private var passedByPoints = mutableListOf<LatLonPoint>()

    private var dataList: MutableList<PathBean> =
        mutableListOf()

    /**
     * Holds the trajectory in playback order, which is the reverse of the list received from the
     * presenter.
     */
    val carTrajectoryPOList = mutableListOf<CarTrajectoryPO>()

    /**
     * The pool runs the playback runnable off the UI thread. scheduledFuture keeps the handle so
     * pause can cancel it.
     */
    private var scheduled: ScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(2)
    private var scheduledFuture: ScheduledFuture<*>? = null
    /**
     * Holds the index of the next point to show. It is read and advanced only inside the
     * runOnUiThread block of the runnable.
     */
    @Volatile
    private var currentPosition = 0
    /**
     * These are the milliseconds between playback steps for 1X, 2X and 3X. For example, 400 ms at
     * 1X and 130 ms at 3X.
     */
    private val SEPPD_1 = 400L
    private val SEPPD_2 = 200L
    private val SEPPD_3 = 130L

    private var currentSpeed: Long = SEPPD_1
    private var isStartClicked = false
    private var selectedSpeedIndex = 1


    /**
     * Fills the card with the point's time, speed in km/h, and address. It is used for the first
     * point after loading and for each playback step.
     */
    fun setCardData(carTrajectoryPO : CarTrajectoryPO) {
        carTrajectoryPO.apply {
            timeTv.text = this.crttime
            speedTv.text = "${this.speed}km/h"
            addressTv.text = this.address

        }
    }

    /**
     * Each tick posts to the UI thread because markers and views must be changed there.
     */
    private var runnable =
        Runnable {
            runOnUiThread {
                if (pathMarker.isEmpty()) return@runOnUiThread
                // At the start of a loop, it hides the car marker left visible at the final point
                // by the previous loop.
                if (currentPosition == 0) {
                    if (pathMarker.last() != null) {
                        if (pathMarker.last()!!.isVisible) {
                            pathMarker.last()!!.isVisible = false
                        }
                    }
                }


                //隐藏上一个marker
                if (currentPosition - 1 >= 0) {
                    val previousMarker = pathMarker[currentPosition - 1]
                    previousMarker?.apply {
                        isVisible = false
                    }
                }

                //显示当前marker
                pathMarker[currentPosition]?.apply {

                    isVisible = true
                }

                setCardData(carTrajectoryPOList[currentPosition])
                //如果到了终点所有，就默认重置
                currentPosition += 1
                // After the last point, onStartClick flips the playing state off and cancels the
                // future, and the index resets to 0. The next play therefore starts from the
                // beginning.
                if (currentPosition > pathMarker.size - 1) {
                    onStartClick()
                    currentPosition = 0

                }
            }
        }

    /**
     * Sets the camera on the point at zoom 15, with no tilt and no rotation.
     */
    private fun moveCamera(lat: Double, lon: Double) {
        val changePosition = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                LatLng(
                    lat,
                    lon
                ), 15f, 0f, 0f
            )
        )
        aMap?.moveCamera(changePosition)
    }

    /**
     * Fills the driver card from driverBean. The photo is loaded only when its URL is not blank,
     * cached on disk and cropped to a circle.
     */
    private fun initData() {
        driverBean?.apply {
            if (!this.photo.isBlank()) {
                val requestOptions = RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
                requestOptions.centerCrop()
                Glide.with(this@LogisticsInformationWithBindHistoryAct)
                    .load(this.photo)
                    .apply(requestOptions)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headImg)
            }
            nameTv.text = this.driverName
            // Masks the middle four digits of each 11-digit run. For example, 13812345678 becomes
            // 138****5678.
            phoneTv?.text =
                this.phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
            carLinceseTv.text = this.carNumber
            // Removes trailing zeros from the capacity and avoids exponent notation. For example,
            // 20.00 becomes "20" and 10.50 becomes "10.5".
            val capacity = this.carryingCapacity?.stripTrailingZeros()?.toPlainString()
            weightTv.text = "$capacity" + "吨"
            // isFinished is true only when the order status is 3 or 7.
            isFinished = this.driverOrderStatus == 3 || this.driverOrderStatus == 7
        }

    }

    /**
     * ACTION_CALL dials the number directly, with no dialer confirmation, so it is reached only
     * after CALL_PHONE is granted.
     */
    private fun callPhone(phone: String) {
        val intent = Intent(Intent.ACTION_CALL).apply {
            data = Uri.parse("tel:$phone")
        }
        startActivity(intent)
    }

    /**
     * Requests CALL_PHONE at runtime. The callback gets true when granted, which places the call,
     * and shows a toast otherwise.
     */
    private fun getPermision(phone: String) {
        RxPermissions(this)
            .request(Manifest.permission.CALL_PHONE)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(t: Boolean) {

                    if (t) {
                        callPhone(phone)
                    } else {
                        Toast.makeText(
                            this@LogisticsInformationWithBindHistoryAct,
                            "授权失败",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

            })
    }


    @OnClick(R.id.back_img, R.id.call_phone_img, R.id.double_speed_tv, R.id.start_iv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> {
                finishActivity()
            }
            // Nothing happens when no driver was passed in.
            R.id.call_phone_img -> {
                val driver = driverBean ?: return
                getPermision(driver.phone)
            }
            R.id.start_iv -> {
                onStartClick()

            }
            R.id.double_speed_tv -> {
                selectedSpeed()
            }
        }
    }


    /**
     * Toggles playback. Starting schedules the runnable at a fixed rate with no initial delay and
     * reads currentSpeed only at that moment. Pausing cancels with interruption but keeps
     * currentPosition, so play resumes from the same point.
     */
    fun onStartClick() {
        isStartClicked = !isStartClicked
        if (isStartClicked) {
            scheduledFuture = null
            scheduledFuture = scheduled.scheduleAtFixedRate(
                runnable,
                0,
                currentSpeed,
                TimeUnit.MILLISECONDS
            )
            startIv.setBackgroundResource(R.mipmap.ic_pause)
        } else {
            scheduledFuture?.cancel(true)
            startIv.setBackgroundResource(R.mipmap.ic_play)
        }
    }


    /**
     * Cycles the speed 1X → 2X → 3X → 1X. isStartClicked is forced to true so that the following
     * onStartClick flips it to false. That cancels any running future, so a speed tap always
     * leaves playback paused, and the new period applies when play is pressed again.
     */
    private fun selectedSpeed() {
        isStartClicked = true
        when (selectedSpeedIndex) {
            1 -> {
                selectedSpeedIndex = 2
                currentSpeed = SEPPD_2
                doubleSpeedTv.text = "2X"
            }
            2 -> {
                selectedSpeedIndex = 3
                currentSpeed = SEPPD_3
                doubleSpeedTv.text = "3X"
            }
            3 -> {
                selectedSpeedIndex = 1
                currentSpeed = SEPPD_1
                doubleSpeedTv.text = "1X"
            }
        }
        onStartClick()
    }

    /**
     * Stores the history for drawInMap. The trajectory is appended and then reversed, so playback
     * runs in the reverse of the received order.
     */
    override fun getHishtoryLogisticsInfoSuccess(data: HistoryTrajectoryDTO) {
        dismissProgressDialog()
        historyTrajectoryDTO = data
        data.apply {
            carTrajectoryPOList.addAll(this.trajectoryList)
            carTrajectoryPOList.reverse()
            drawInMap()
        }
    }

    /**
     * On failure, the spinner is dismissed and the message is shown, while the controls remain
     * disabled.
     */
    override fun getHishtoryLogisticsInfoFail(msg: String) {
        dismissProgressDialog()
        showToast(msg)
    }


}
