/*
 * Lets the user pick a cargo receiver address on an AMap map and returns it to the calling screen
 * as a DeliverCargoData extra. The map centre is the chosen point: a finished camera move, a
 * location fix, a city pick, a search tip or a saved address each lead to getAddressWithLatLon.
 * Its reverse-geocode callback fills buildName, formatAddress, selectedCity and regeocodeResult.
 * commit reads those fields together with the contact and detail inputs, adds the place to a JSON
 * history list in shared preferences, and finishes. needShowSelectAddressFragment switches between
 * three overlay modes, while EventBus posts search text and city and brings back picked tips,
 * saved addresses and a return-to-map request.
 */
package com.renrora.logisticsuser.activity.cargoMap

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Tip
import com.renrora.logisticsuser.CityPickerActivity
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.cargoMap.present.ReceiverCargoAddressPresent
import com.renrora.logisticsuser.activity.cargoMap.view.ReceiverCargoAddressView
import com.renrora.logisticsuser.bean.CollectionAddressData
import com.renrora.logisticsuser.bean.DeliverCargoData
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
 * 收货地址
 */
class ReceiverCargoAddressAct : BaseActivity<ReceiverCargoAddressView, ReceiverCargoAddressPresent>(),
    ReceiverCargoAddressView {
    override fun getLayoutId(): Int {
        return R.layout.activity_receiver_address
    }

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.title_tv)
    lateinit var titleTv: TextView

    @BindView(R.id.selected_city_tv)
    lateinit var selectedCityTv: TextView

    @BindView(R.id.search_address_edt)
    lateinit var searchAddressEdt: EditText

    @BindView(R.id.delete_edt_img)
    lateinit var deleteEdtImg: ImageView

    @BindView(R.id.map_view)
    lateinit var mMapView: MapView
    /**
     * Map controller read from mMapView in init and null before that, so every use in this class
     * goes through the safe-call operator.
     */
    private var aMap: AMap? = null
    /**
     * City shown in selectedCityTv and posted as EVENTBUS_SEARCH_CITY. It is set either by the
     * city picker result or by the reverse-geocoded city with its last character dropped.
     */
    private var selectedCity = ""
    /**
     * Province, city, district and township from the last successful reverse geocode, joined with
     * no separator. It is shown in contentTv, returned by commit, and stripped from the front of
     * the detail address.
     */
    private var formatAddress = ""
    /**
     * Title of the first POI near the last reverse-geocoded point, or the township when there is
     * none. It is used as the title line, as the returned place name, and as the history entry
     * name, which also serves as its duplicate key.
     */
    private var buildName = ""

    @BindView(R.id.select_address_layout)
    lateinit var selectAddressLayout: LinearLayout

    @BindView(R.id.content_tv)
    lateinit var contentTv: TextView

    @BindView(R.id.detail_address_edt)
    lateinit var detailAddressEdt: EditText

    @BindView(R.id.contacts_edt)
    lateinit var contactsEdt: EditText

    @BindView(R.id.contacts_phone_edt)
    lateinit var contactsPhoneEdt: EditText

    @BindView(R.id.contacts_img)
    lateinit var contactsImg: ImageView

    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    @BindView(R.id.bottom_layout)
    lateinit var bottomLayout: LinearLayout

    @BindView(R.id.location_layout)
    lateinit var locationLayout: RelativeLayout

    @BindView(R.id.center_img)
    lateinit var centerImg: ImageView

    @BindView(R.id.dialog_fragment)
    lateinit var dialogFragment: FrameLayout

    @BindView(R.id.dialog_search_fragment)
    lateinit var dialogSearchFragment: FrameLayout

    @BindView(R.id.marker_layout)
    lateinit var markerLayout: LinearLayout
    /**
     * Written by the my-location listener. showData declares local values with these same names,
     * and those locals shadow the fields.
     */
    private var currentLat: Double = 0.0
    private var currentLon: Double = 0.0
    /**
     * Last successful reverse-geocode result. Its query point is the coordinate that commit
     * returns and saveHistoryData stores, and commit refuses to finish while it is null.
     */
    private var regeocodeResult: RegeocodeResult? = null

    /**
     * Registers for EventBus, which onDestroy undoes, and hides the marker until the timer shows
     * it. It then wires the search box, centres the map on a default point and installs the camera
     * listener. Finally it requests permissions, and the outcome chooses between showing the
     * passed-in data and turning on location.
     */
    override fun init() {
        EventBus.getDefault().register(this)
        markerLayout.visibility = View.INVISIBLE
        centerImg.visibility = View.INVISIBLE
        //延迟1000毫秒显示图层
        Timer().schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own background thread, so the visibility change is
                // posted back to the UI thread.
                runOnUiThread {
                    markerLayout.visibility = View.VISIBLE
                    centerImg.visibility = View.VISIBLE
                }
            }
        }, 1000)

        searchAddressEdt.setOnTouchListener(object : View.OnTouchListener {
            // Counts every MotionEvent delivered to the box, down, move and up alike. Only the
            // event that brings it to exactly 2 opens mode 1, and later touches do nothing here.
            var touch_flag = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (++touch_flag) {
                    2 -> {
                        needShowSelectAddressFragment(1)
                    }
                }
                // Returning false leaves the event to the EditText, so focus, the cursor and the
                // click binding still work.
                return false
            }
        })

        //初始化地图控制器对象
        if (aMap == null) {
            aMap = mMapView.map
        }

        //合肥
        val latLng = LatLng(31.855628, 117.286481)
        // Zoom 15 is used by every later explicit camera move in this class, so each jump keeps
        // the same scale.
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        //设置地图默认的缩放按钮是否显示
        aMap?.uiSettings?.isZoomControlsEnabled = false

        // The camera listener is installed before permissions are requested, so the moves made
        // later by showData or location already have it in place.
        getScreenPoit()
        getPermision()

        // Called for each fix once location() enables my-location. It stores the fix and starts a
        // reverse geocode for it directly.
        aMap?.setOnMyLocationChangeListener { location ->
            currentLat = location.latitude
            currentLon = location.longitude
            getAddressWithLatLon(location.latitude, location.longitude)
        }

    }

    /**
     * MapView needs onCreate with the saved state. The overrides below forward onResume, onPause,
     * onSaveInstanceState and onDestroy to it in the same way.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        mMapView.onCreate(savedInstanceState)
    }

    /**
     * The activity acts as its own view for the presenter.
     */
    override fun createView(): ReceiverCargoAddressView {
        return this
    }

    override fun createPresenter(): ReceiverCargoAddressPresent {
        return ReceiverCargoAddressPresent()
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
     * The map is destroyed and EventBus is unregistered before super.onDestroy, undoing what init
     * set up.
     */
    override fun onDestroy() {
        mMapView.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }


    //need：1=显示dialogFragment，2=显示搜索结果，3=显示地图
    private fun needShowSelectAddressFragment(need: Int) {
        // Each mode sets all six views explicitly, so the result never depends on the previous
        // mode. Any value other than 1, 2 or 3 changes nothing. Modes 1 and 2 hide the bottom
        // form, the locate button and the marker, and mode 3 shows them again.
        when (need) {
            1 -> {
                this.dialogFragment.visibility = View.VISIBLE
                this.bottomLayout.visibility = View.GONE
                this.locationLayout.visibility = View.GONE
                this.markerLayout.visibility = View.GONE
                this.centerImg.visibility = View.GONE
                this.dialogSearchFragment.visibility = View.GONE
            }
            2 -> {
                this.dialogFragment.visibility = View.GONE
                this.bottomLayout.visibility = View.GONE
                this.locationLayout.visibility = View.GONE
                this.markerLayout.visibility = View.GONE
                this.centerImg.visibility = View.GONE
                this.dialogSearchFragment.visibility = View.VISIBLE
            }
            3 -> {
                this.dialogFragment.visibility = View.GONE
                this.bottomLayout.visibility = View.VISIBLE
                this.locationLayout.visibility = View.VISIBLE
                this.markerLayout.visibility = View.VISIBLE
                this.centerImg.visibility = View.VISIBLE
                this.dialogSearchFragment.visibility = View.GONE
            }
        }
    }

    //获取权限
    private fun getPermision() {
        // RxPermissions emits true only when every listed permission is granted. Refusing any one
        // of them, storage or phone state included, therefore takes the else branch.
        RxPermissions(this)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ) // 进行权限请求
            .subscribe({ granted ->
                if (granted) {
                    //有回填值则显示，否则定位到当前位置
                    val deliverCargoData: DeliverCargoData? =
                        intent.getParcelableExtra<DeliverCargoData>("deliverCargoData")
                    // The elvis branch runs only when the extra is absent, and only then is device
                    // location turned on.
                    deliverCargoData?.let {
                        showData(deliverCargoData)
                    } ?: let {
                        location()
                    }
                } else {
                    // The passed-in address needs no permission, so it is still shown.
                    intent.getParcelableExtra<DeliverCargoData>("deliverCargoData")?.let { showData(it) }
                    Toast.makeText(this@ReceiverCargoAddressAct, "授权失败", Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }


    //定位到当前位置
    private fun location() {
        //设置定位蓝点样式
        val myLocationStyle = MyLocationStyle()
        // LOCATION_TYPE_LOCATE locates once and moves the camera to the fix. The transparent
        // stroke and fill hide the accuracy circle around the dot.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        myLocationStyle.strokeColor(resources.getColor(R.color.transparent))// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(resources.getColor(R.color.transparent))// 设置圆形的填充颜色
        aMap?.myLocationStyle = myLocationStyle
        // Enabling my-location is what starts the fixes reported to the listener set in init.
        // Clicking location_layout calls this method again.
        aMap?.isMyLocationEnabled = true
    }

    //根据经纬度获取地址
    fun getAddressWithLatLon(latitude: Double, longitude: Double) {
        // Each call creates its own GeocodeSearch and listener. When lookups overlap, whichever
        // callback runs last sets the shared fields.
        var guessedCity = ""
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rcode: Int) {
                // On any code other than CODE_AMAP_SUCCESS nothing is updated, so the text set in
                // onCameraChange stays on screen.
                if (rcode != AMapException.CODE_AMAP_SUCCESS) return
                guessedCity = result?.regeocodeAddress?.city ?: ""
                var address = ""
                val list = result?.regeocodeAddress?.pois
                // The first POI within the 200 m query radius names the place. With no POIs the
                // township is used instead.
                if (list != null && !list.isEmpty()) {
                    address = list[0].title
                } else {
                    address = result?.regeocodeAddress?.township ?: ""
                }
                buildName = address
                // The parts are joined with no separator. For example, A省, B市, C区 and D街道 give
                // A省B市C区D街道.
                formatAddress = "" + result?.regeocodeAddress?.province + result?.regeocodeAddress?.city + result?.regeocodeAddress?.district + result?.regeocodeAddress?.township
                // Drops the last character of the city name, so a 3-character name becomes its
                // first 2. The result is compared with selectedCity, and EVENTBUS_SEARCH_CITY is
                // posted only when it changes, so repeated fixes in one city post nothing.
                guessedCity.takeIf {
                    it.isNotBlank()
                }?.let {
                    val currentGuessedCity =
                        guessedCity.subSequence(0, it.length - 1).toString()
                    if (currentGuessedCity != selectedCity) {
                        selectedCity = currentGuessedCity
                        selectedCityTv.text = selectedCity
                        EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_SEARCH_CITY, selectedCity))
                    }
                }
                // The result is stored before the blank check below, so commit uses this point
                // even when the labels are not refreshed.
                regeocodeResult = result
                if (formatAddress.isNullOrBlank()) return
                titleTv.visibility = View.VISIBLE
                titleTv.text = buildName
                contentTv.text = formatAddress
                // When the detail text begins with the full address, only the rest is kept. For
                // example, with formatAddress X, a detail of X12号 becomes 12号, so the returned
                // detail does not repeat formatAddress.
                if (detailAddressEdt.text.isNotEmpty() && detailAddressEdt.text.toString().startsWith(formatAddress))
                    detailAddressEdt.setText(detailAddressEdt.text.toString().substring(formatAddress.length))
            }

            // Only reverse geocoding is requested on this search object.
            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
            }
        })

        val latLonPoint = LatLonPoint(latitude, longitude)
        // This point is what regeocodeResult later exposes through regeocodeQuery.point. commit
        // therefore returns the requested coordinate, not a POI position.
        val query = RegeocodeQuery(
            latLonPoint, /* 设置周边搜索的中心点以及半径*/
            200f,/*设置逆地理编码的坐标类型*/
            GeocodeSearch.AMAP
        )
        // The lookup is asynchronous: the callback above runs after this method has returned.
        geocoderSearch.getFromLocationAsyn(query)
    }

    //获取屏幕中心坐标
    private fun getScreenPoit() {
        // onCameraChange fires repeatedly while the map moves, and onCameraChangeFinish fires once
        // it stops. During a drag the labels show loading, and one lookup runs for the resting
        // centre.
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                cameraPosition?.let {
                    var targetLatLng = it.target
                    targetLatLng?.let {
                        Log.d("++++++++", "屏幕中心点：" + cameraPosition.toString())
                        getAddressWithLatLon(targetLatLng.latitude, targetLatLng.longitude)
                    }
                }

            }

            override fun onCameraChange(cameraPosition: CameraPosition?) {
                titleTv.visibility = View.GONE
                contentTv.text = "加载中..."
            }

        })
    }

    //移动到指定地点
    private fun moveMapToCity(city: String) {
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
                var geocodeAddressList = result?.geocodeAddressList
                // A failed lookup or an empty match list leaves the camera and labels unchanged.
                // Otherwise the first match is used.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (geocodeAddressList != null && geocodeAddressList.size > 0) {
                        var address = geocodeAddressList.get(0)
                        var latitude = address.latLonPoint.latitude
                        var longitude = address.latLonPoint.longitude
                        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
                            CameraPosition(
                                LatLng(latitude, longitude),
                                15f,
                                0f,
                                0f
                            )
                        )

                        // The lookup is started directly, so the labels refresh for this point
                        // without waiting for the camera listener.
                        getAddressWithLatLon(latitude, longitude)

                        aMap?.moveCamera(cameraUpdate)
                    }
                }
            }

            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
            }
        })

        // The city name serves both as the address to find and as the city the query is limited
        // to.
        val geocodeQuery = GeocodeQuery(city, city)
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery)
    }

    //显示默认值或回填值
    private fun showData(deliverCargoData: DeliverCargoData) {
        // latLan is split as "lat,lon", the format commit writes. Index 0 is latitude and index 1
        // is longitude, so "31.8,117.2" gives 31.8 and 117.2. A string without a comma, or with
        // non-numeric parts, throws here.
        var splitLatLan = deliverCargoData.latLan.split(",")
        detailAddressEdt.setText(deliverCargoData.secondAddress)
        contactsEdt.setText(deliverCargoData.userName)
        contactsPhoneEdt.setText(deliverCargoData.phone)
        val currentLat = splitLatLan[0].toDouble()
        val currentLon = splitLatLan[1].toDouble()
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                LatLng(currentLat, currentLon),
                15f,
                0f,
                0f
            )
        )

        getAddressWithLatLon(currentLat, currentLon)

        aMap?.moveCamera(cameraUpdate)
    }

    //跳转联系人
    private fun jumpToContacts() {
        // The phone_v2 directory type opens a phone-number picker. The chosen row's URI comes back
        // to onActivityResult under request code 20000.
        val intent = Intent(Intent.ACTION_PICK);
        intent.type = "vnd.android.cursor.dir/phone_v2"
        startActivityForResult(intent, 20000);
    }

    //保存选择的历史地址
    private fun saveHistoryData() {
        var gson = Gson()
        val listType = object : TypeToken<MutableList<Tip>>() {}.type

        var historyList = arrayListOf<Tip>()

        try {
            var historyAddress =
                SharedPreferencesTools.getInstance(applicationContext).getStringValue(
                    "history_address", ""
                )

            // If reading or parsing throws, the empty catch swallows it and historyList stays the
            // empty list created above.
            historyList =
                gson.fromJson<MutableList<Tip>>(historyAddress, listType) as ArrayList<Tip>

        } catch (e: Exception) {

        } finally {
            // The work sits in finally, so the new entry is built whether or not parsing
            // succeeded.
            var selectedTip = Tip()
            selectedTip.setName(buildName)

            // Without a result the position falls back to 0.0, 0.0. commit has already checked
            // regeocodeResult before calling this.
            var selectedLatitude = regeocodeResult?.regeocodeQuery?.point?.latitude ?: 0.0
            var selectedLongitude = regeocodeResult?.regeocodeQuery?.point?.longitude ?: 0.0

            selectedTip.setPostion(LatLonPoint(selectedLatitude, selectedLongitude))

            // Names are the duplicate key. If a saved tip already has this name, the method
            // returns without writing, so that entry is not moved to the front.
            for (item in historyList) {
                if (item.getName() == selectedTip.getName()) {
                    return
                }
            }

            // New entries go to index 0, so the stored list runs newest first. Nothing here limits
            // its length.
            historyList.add(0, selectedTip)

            var json = gson.toJson(historyList)
            SharedPreferencesTools.getInstance(applicationContext).putStringValue(
                "history_address",
                json
            )

        }
    }


    /**
     * Validates in order: the detail address first, then the map point. It then builds the result
     * from the inputs and the fields set by the last reverse geocode.
     */
    private fun commit() {
        if (detailAddressEdt.text.isNullOrBlank()) {
            showToast("请输入详细地址如门牌号仓库号")
            return
        }
        // Without a reverse geocode result there is no point to return yet.
        if (regeocodeResult == null) {
            showToast("请先在地图上选择目标地址")
            return
        }

        var contactName = contactsEdt.text.toString() ?: ""
        var contactPhone = contactsPhoneEdt.text.toString() ?: ""
        var detailAddress = detailAddressEdt.text.toString() ?: ""
        var targetLat = regeocodeResult?.regeocodeQuery?.point?.latitude
        var targetLon = regeocodeResult?.regeocodeQuery?.point?.longitude
        // Same "lat,lon" format that showData splits, e.g. "31.855628,117.286481".
        var targetLatLon = "" + targetLat + "," + targetLon

        //将选择的数据返回给上一页面
        val data = DeliverCargoData(
            contactName,
            contactPhone,
            buildName,
            formatAddress,
            detailAddress,
            targetLatLon
        )
        val intent = Intent()
        intent.putExtra("deliverCargoData", data)
        // History is written before the result is set and the screen finishes. The caller receives
        // result code 0 together with the deliverCargoData extra.
        saveHistoryData()
        setResult(0, intent)
        finishActivity()
    }


    @OnClick(
        R.id.back_img,
        R.id.commit_tv,
        R.id.contacts_img,
        R.id.search_address_edt,
        R.id.delete_edt_img,
        R.id.location_layout,
        R.id.select_address_layout
    )
    /**
     * search_address_edt is handled both here and by the touch listener in init, and both paths
     * open mode 1.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.select_address_layout -> {
                // The result arrives in onActivityResult with request code 10000 and a picked_city
                // extra.
                startActivityForResult(Intent(this, CityPickerActivity::class.java), 10000)
            }
            R.id.back_img -> {
                finishActivity()
            }
            R.id.search_address_edt -> {
                needShowSelectAddressFragment(1)
            }
            R.id.commit_tv -> {
                commit()
            }
            R.id.contacts_img -> {
                jumpToContacts()
            }
            R.id.delete_edt_img -> {
                // Clearing the text fires onViewTextChanged with blank text. That hides this
                // button and returns to mode 1.
                searchAddressEdt.setText("")
            }
            R.id.location_layout -> {
                location()
            }
        }
    }

    @OnTextChanged(R.id.search_address_edt)
    fun onViewTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // This runs for every change, including programmatic setText, so the EventBus handlers
        // pass through mode 2 when they fill the box. Blank text shows mode 1 and any other text
        // shows mode 2. The current text is posted each time as EVENTBUS_SEARCH_ADDRESS.
        if (s.isBlank()) {
            deleteEdtImg.visibility = View.GONE
            needShowSelectAddressFragment(1)
        } else {
            needShowSelectAddressFragment(2)
            deleteEdtImg.visibility = View.VISIBLE
        }
        EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_SEARCH_ADDRESS, searchAddressEdt.text.toString()))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch runs only when data is present, and resultCode is not checked.
        if (requestCode == 10000 && data != null) {
            // A missing extra leaves the city empty, and the empty city is still shown, posted and
            // geocoded.
            selectedCity = data.getStringExtra("picked_city") ?: ""
            selectedCityTv.text = selectedCity
            // Posts EVENTBUS_SEARCH_CITY just as the reverse-geocode path does when the city
            // changes, so listeners see both manual and detected city changes.
            EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_SEARCH_CITY, selectedCity))
            moveMapToCity(selectedCity)
        }
        if (requestCode == 20000) {
            data ?: return
            // Any exception during the query or the read, including the one from !! on a null
            // cursor, is dropped with no message.
            try {
                data.data?.let {
                    val cursor =
                        contentResolver.query(it, arrayOf("data1", "display_name"), null, null, null)!!
                    while (cursor.moveToNext()) {
                        // 取出联系人名字
                        val contactName =
                            cursor.getString(1)
                                .replace(" ", "")
                        // 取出联系人手机号码
                        val number = cursor.getString(0)
                            .replace(" ", "")
                            .replace("-", "")

                        contactsEdt.setText(contactName)
                        contactsPhoneEdt.setText(number)
                    }
                    cursor.close()
                }


            } catch (e: Exception) {
            }
        }

    }

    /**
     * Events are delivered on the main thread, so views are changed directly. Each code is tested
     * with its own if, not else-if.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusData(messageEvent: MessageEvent) {
        if (messageEvent.code == Constants.EVENTBUS_RETURN_MAP) {
            needShowSelectAddressFragment(3)
        }
        if (messageEvent.code == Constants.EVENTBUS_LOCATION_ADDRESS) {
            if (!messageEvent.data.isNullOrBlank()) {
                //选中tip
                var gson = Gson()
                // data is a Tip serialised with Gson. Its point supplies the camera target, so it
                // must be present.
                var selectedTip = gson.fromJson<Tip>(messageEvent.data, Tip::class.java)
                searchAddressEdt.setText(selectedTip.name)
                var latitude = selectedTip.point.latitude
                var longitude = selectedTip.point.longitude
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        LatLng(latitude, longitude),
                        15f,
                        0f,
                        0f
                    )
                )
                getAddressWithLatLon(selectedTip.point.latitude, selectedTip.point.longitude)
                aMap?.moveCamera(cameraUpdate)
            }
            // This must stay after setText above: setting the text fires onViewTextChanged, which
            // switches to the search-results mode (2) and posts EVENTBUS_SEARCH_ADDRESS. This call
            // then restores the map view. It also runs when data is blank.
            needShowSelectAddressFragment(3)
        }

        // Collection and history selections both arrive as CollectionAddressData JSON and fill all
        // four inputs.
        if (messageEvent.code == Constants.EVENTBUS_COLLECTION_ADDRESS || messageEvent.code == Constants.EventBus_HISTORY_ADDRESS) {
            if (!messageEvent.data.isNullOrBlank()) {
                //选中的收藏地址
                var gson = Gson()
                var collectionAddress =
                    gson.fromJson<CollectionAddressData>(messageEvent.data, CollectionAddressData::class.java)
                searchAddressEdt.setText(collectionAddress.address)
                detailAddressEdt.setText(collectionAddress.detailAddress)
                contactsEdt.setText(collectionAddress.receiver)
                contactsPhoneEdt.setText(collectionAddress.receiverPhone)


                // Index 0 is read as latitude and index 1 as longitude, the same order showData
                // uses.
                val splitLatLng = collectionAddress.longitudeAndLatitude.split(",")
                val latitude = splitLatLng[0].toDouble()
                val longitude = splitLatLng[1].toDouble()
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        LatLng(latitude, longitude),
                        15f,
                        0f,
                        0f
                    )
                )
                getAddressWithLatLon(latitude, longitude)
                aMap?.moveCamera(cameraUpdate)
            }
            // As with EVENTBUS_LOCATION_ADDRESS, setText above has already switched to mode 2
            // through onViewTextChanged, so this must come last to bring the map back.
            needShowSelectAddressFragment(3)
        }
    }

}
