/*
 * Lets the user pick an address by panning an AMap map under a fixed center marker, then
 * reverse-geocodes that point into a building name, a formatted address and a city. Camera moves,
 * device location fixes, a city picked in CityPickerActivity, a search tip arriving over EventBus
 * and a start point from the launching intent all lead into getAddressWithLatLon. That method
 * updates the shared fields buildName, formatAddress, selectedCity and regeocodeResult. The search
 * panel and this screen talk through EventBus: the screen posts the search text and city, and
 * receives a chosen tip or a request to close the panel. commit returns the last reverse-geocoded
 * point and its labels to the caller inside a DeliverCargoData extra.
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
import com.renrora.logisticsuser.activity.cargoMap.present.SelectAddressInMapPresent
import com.renrora.logisticsuser.activity.cargoMap.view.SelectAddressInMapView
import com.renrora.logisticsuser.bean.DeliverCargoData
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectAddressInMapAct : BaseActivity<SelectAddressInMapView, SelectAddressInMapPresent>(),
    SelectAddressInMapView {

    /**
     * The activity forwards its lifecycle callbacks (create, resume, pause, destroy, save state)
     * to this view in the overrides below.
     */
    @BindView(R.id.map_view)
    lateinit var mMapView: MapView

    /**
     * Taken from mMapView in init and null until then, so every call made through aMap?. before
     * that point does nothing.
     */
    private var aMap: AMap? = null

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.title_tv)
    lateinit var titleTv: TextView

    @BindView(R.id.content_tv)
    lateinit var contentTv: TextView

    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    @BindView(R.id.bottom_layout)
    lateinit var bottomLayout: LinearLayout

    @BindView(R.id.delete_edt_img)
    lateinit var deleteEdtImg: ImageView

    @BindView(R.id.center_img)
    lateinit var centerImg: ImageView

    @BindView(R.id.marker_layout)
    lateinit var markerLayout: LinearLayout

    @BindView(R.id.select_address_layout)
    lateinit var selectAddressLayout: LinearLayout

    @BindView(R.id.dialog_search_fragment)
    lateinit var dialogSearchFragment: FrameLayout

    @BindView(R.id.selected_city_tv)
    lateinit var selectedCityTv: TextView

    @BindView(R.id.search_address_edt)
    lateinit var searchAddressEdt: EditText

    @BindView(R.id.location_layout)
    lateinit var locationLayout: RelativeLayout

    /**
     * Written only by the device location callback; commit does not read these and uses the point
     * stored in regeocodeResult instead.
     */
    private var currentLat = 0.0
    private var currentLon = 0.0
    /**
     * Filled by the last successful reverse geocode and read by commit, so they always describe
     * the same lookup as regeocodeResult.
     */
    private var formatAddress = ""
    private var buildName = ""
    /**
     * Holds either the geocoded city minus its last character or the name returned by the city
     * picker; it is compared before posting so an unchanged city is not posted again.
     */
    private var selectedCity = ""
    /**
     * Kept so commit can return the exact point that was queried rather than the location of the
     * nearest POI.
     */
    private var regeocodeResult: RegeocodeResult? = null

    override fun createView(): SelectAddressInMapView = this

    override fun createPresenter() = SelectAddressInMapPresent()


    override fun getLayoutId(): Int = R.layout.activity_select_address_in_map

    override fun init() {
        EventBus.getDefault().register(this)
        // The marker and center image start hidden, and a one-shot Timer shows them after 1000 ms;
        // TimerTask runs off the main thread, so the change is posted through runOnUiThread.
        markerLayout.visibility = View.INVISIBLE
        centerImg.visibility = View.INVISIBLE
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling inside run ends the Timer thread after its single firing.
                timer.cancel()
                runOnUiThread {
                    markerLayout.visibility = View.VISIBLE
                    centerImg.visibility = View.VISIBLE
                }
            }
        }, 1000)

        // The counter is never reset, so only the second touch event in the activity's life opens
        // the panel; later taps rely on the click binding. Returning false lets the EditText still
        // handle the touch itself.
        searchAddressEdt.setOnTouchListener(object : View.OnTouchListener {
            var touch_flag = 0
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch_flag++
                if (touch_flag == 2) {
                    needShowSelectAddressFragment(2)
                }
                return false
            }
        })

        if (aMap == null) {
            aMap = mMapView.map
        }
        // Starting view at zoom 15, used until the permission result moves the map to the intent's
        // point or to the device location.
        val destLatLng = LatLng(31.855628, 117.286481)
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(destLatLng, 15.0f))
        val uiSettings = aMap?.uiSettings
        uiSettings?.isZoomControlsEnabled = false
        // Installs the camera listener before any later move, so showData, moveMapToCity and
        // search tips also trigger a lookup of the new center.
        getScreenPoit()
        getPermision()

        // Each location fix stores its coordinates and reverse-geocodes them, which overwrites the
        // labels shown for the current center.
        aMap?.setOnMyLocationChangeListener { location ->
            currentLat = location.latitude
            currentLon = location.longitude
            getAddressWithLatLon(location.latitude, location.longitude)
        }
    }

    /**
     * The saved bundle goes to the map view after the base class has run its own init.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        mMapView.onCreate(savedInstanceState)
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
     * The map is destroyed and the EventBus subscription removed before the base class tears down.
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

    /**
     * A value of 2 hides the map controls and shows the search panel, 3 reverses that, and any
     * other value changes nothing.
     */
    private fun needShowSelectAddressFragment(need: Int) {
        when (need) {
            2 -> {
                bottomLayout.visibility = View.GONE
                markerLayout.visibility = View.GONE
                locationLayout.visibility = View.GONE
                centerImg.visibility = View.GONE
                dialogSearchFragment.visibility = View.VISIBLE
            }

            3 -> {
                bottomLayout.visibility = View.VISIBLE
                markerLayout.visibility = View.VISIBLE
                locationLayout.visibility = View.VISIBLE
                centerImg.visibility = View.VISIBLE
                dialogSearchFragment.visibility = View.GONE
            }
        }
    }

    /**
     * The request emits one Boolean, true only when every listed permission is granted; on success
     * the map centers on a start point or on the device.
     */
    private fun getPermision() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(b: Boolean?) {
                    if (b!!) {
                        // A nonzero latitude extra means the caller passed a start point; a
                        // latitude of exactly 0 is treated as no point, and the device is located
                        // instead.
                        val latitude = intent.getDoubleExtra("latitude", 0.toDouble())
                        val longitude = intent.getDoubleExtra("longitude", 0.toDouble())
                        if (latitude != 0.toDouble()) {
                            showData(latitude, longitude)
                        } else {
                            location()
                        }
                    } else {
                        Toast.makeText(this@SelectAddressInMapAct, "授权失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Also bound to location_layout, so tapping it locates again; the transparent stroke and fill
     * hide the accuracy circle around the position dot.
     */
    private fun location() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        myLocationStyle.strokeColor(resources.getColor(R.color.transparent))
        myLocationStyle.radiusFillColor(resources.getColor(R.color.transparent))
        aMap?.myLocationStyle = myLocationStyle
        aMap?.isMyLocationEnabled = true
    }

    /**
     * Creates a new GeocodeSearch on each call with no cancellation, so when several lookups
     * overlap, the callback that arrives last sets the shown address.
     */
    fun getAddressWithLatLon(
        latitude: Double,
        longitude: Double
    ) {
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(
                result: RegeocodeResult?,
                rCode: Int
            ) {
                // Only results with CODE_AMAP_SUCCESS are applied. Other codes leave the previous
                // address and city in place.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    val cityName = result?.regeocodeAddress?.city ?: ""
                    // Uses the first POI title when the result has POIs, otherwise the township,
                    // otherwise an empty string.
                    buildName = if (result?.regeocodeAddress?.pois == null || result?.regeocodeAddress?.pois?.isEmpty()!!) result?.regeocodeAddress?.township
                        ?: "" else result?.regeocodeAddress?.pois!![0].title

                    val province = result?.regeocodeAddress?.province
                    val city = result?.regeocodeAddress?.city
                    val district = result?.regeocodeAddress?.district
                    val township = result?.regeocodeAddress?.township
                    // Joined with no separators; for example province A, city B, district C and
                    // township D give ABCD.
                    formatAddress = province + city + district + township

                    if (!cityName.isBlank()) {
                        // For a three-character city name this keeps the first two characters.
                        val cityNameForSearch =
                            cityName.substring(0, cityName.length - 1) //市的名字需要把【市】字去掉
                        if (cityNameForSearch != selectedCity) {
                            selectedCity = cityNameForSearch
                            selectedCityTv.text = selectedCity
                            // Tells the search panel which city to restrict its queries to.
                            EventBus.getDefault()
                                .post(MessageEvent(Constants.EVENTBUS_SEARCH_CITY, selectedCity))
                        }
                    }
                    // Stored before the blank check, so commit still uses this point when the
                    // labels are not shown.
                    regeocodeResult = result
                    if (formatAddress.isBlank()) return
                    titleTv.visibility = View.VISIBLE
                    titleTv.text = buildName
                    contentTv.text = formatAddress

                }
            }

            override fun onGeocodeSearched(
                geocodeResult: GeocodeResult?,
                i: Int
            ) {

            }
        })
        //latLonPoint参数表示一个Latlng，radius参数表示范围多少米，GeocodeSearch.AMAP表示是国测局坐标系还是GPS原生坐标系
        val query = RegeocodeQuery(LatLonPoint(latitude, longitude), 200f, GeocodeSearch.AMAP)
        // Searches within 200 metres of the point; the result arrives later in
        // onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query)
    }

    /**
     * 获取屏幕中心点所在的经纬度
     */
    private fun getScreenPoit() {
        // While the map moves, onCameraChange hides the title and shows a placeholder text; when
        // it stops, the new center, the point under centerImg, is reverse-geocoded.
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(postion: CameraPosition?) {
                if (postion != null) {
                    val latLng = postion.target
                    if (latLng != null) {
                        Log.d("++++++++", "屏幕中心点：" + postion.toString())
                        getAddressWithLatLon(latLng.latitude, latLng.longitude)
                    }
                }
            }

            override fun onCameraChange(postion: CameraPosition?) {
                titleTv.visibility = View.GONE
                contentTv.text = "加载中..."
            }
        })
    }


    /**
     * 把地图移到某个城市
     */
    private fun moveMapToCity(cityName: String) {
        // Forward-geocodes the city name, limited to that same city, and uses only the first
        // match; a failed or empty result leaves the map where it is.
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(
                regeocodeResult: RegeocodeResult?,
                i: Int
            ) {

            }

            override fun onGeocodeSearched(
                geocodeResult: GeocodeResult?,
                i: Int
            ) {
                val geocodeAddressList = geocodeResult?.geocodeAddressList
                if (i == AMapException.CODE_AMAP_SUCCESS && geocodeAddressList != null && geocodeAddressList.size > 0) {
                    val geocodeAddress = geocodeAddressList[0]
                    val latitude = geocodeAddress.latLonPoint.latitude//纬度
                    val longitude = geocodeAddress.latLonPoint.longitude//经度
                    val cameraUpdate = CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            LatLng(latitude, longitude), 15f, 0f, 0f
                        )
                    )
                    // The move below also ends in onCameraChangeFinish, so the same point can be
                    // reverse-geocoded twice.
                    getAddressWithLatLon(latitude, longitude)
                    aMap?.moveCamera(cameraUpdate)
                }
            }

        })
        //name表示地址，后一个参数表示限定查询范围
        val query = GeocodeQuery(cityName, cityName)
        geocoderSearch.getFromLocationNameAsyn(query)
    }

    /**
     * Centers the map on the given point at zoom 15 and looks up its address straight away instead
     * of waiting for the camera callback.
     */
    private fun showData(latitude: Double, longitude: Double) {
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                LatLng(latitude, longitude), 15f, 0f, 0f
            )
        )
        getAddressWithLatLon(latitude, longitude)
        aMap?.moveCamera(cameraUpdate)
    }

    @OnClick(
        R.id.back_img,
        R.id.location_layout,
        R.id.select_address_layout,
        R.id.search_address_edt,
        R.id.commit_tv,
        R.id.delete_edt_img
    )
    /**
     * Dispatches the bound views by id; the search box appears both here and in the touch
     * listener, so either can open the panel.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> {
                finishActivity()
            }
            R.id.commit_tv -> commit()
            // Clearing the text runs onViewTextChanged with blank text, which hides this icon and
            // posts an empty search string.
            R.id.delete_edt_img -> searchAddressEdt.setText("")
            R.id.location_layout -> location()
            R.id.select_address_layout -> {
                val selectIntent = Intent(this, CityPickerActivity::class.java)
                // The request code 10000 must match the check in onActivityResult.
                startActivityForResult(selectIntent, 10000)
            }
            R.id.search_address_edt -> needShowSelectAddressFragment(2)
        }

    }

    @OnTextChanged(R.id.search_address_edt)
    fun onViewTextChanged(
        sequence: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Every change, including programmatic setText, posts the current text as
        // EVENTBUS_SEARCH_ADDRESS.
        if (sequence.isBlank()) {
            // Blank text only hides the clear icon and leaves the panel as it is.
            deleteEdtImg.visibility = View.GONE
        } else {
            // Any non-blank text opens the search panel.
            needShowSelectAddressFragment(2)
            deleteEdtImg.visibility = View.VISIBLE
        }
        EventBus.getDefault().post(
            MessageEvent(
                Constants.EVENTBUS_SEARCH_ADDRESS,
                searchAddressEdt.text.toString()
            )
        )
    }

    /**
     * Before any successful lookup, this returns empty labels and the point 0.0,0.0.
     */
    private fun commit() {
        val deliverCargoData =
            DeliverCargoData()
        deliverCargoData.buildName = buildName
        deliverCargoData.formatAddress = formatAddress
        val latitude = regeocodeResult?.regeocodeQuery?.point?.latitude ?: 0.toDouble()
        val longitude = regeocodeResult?.regeocodeQuery?.point?.longitude ?: 0.toDouble()
        // Encoded as latitude, then a comma, then longitude, for example 31.8,117.2.
        deliverCargoData.latLan = "$latitude,$longitude"
        val intent = Intent()
        intent.putExtra("chooseAddressInMap", deliverCargoData)
        // The caller reads the address from the chooseAddressInMap extra.
        setResult(0, intent)
        finishActivity()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; any returned data for request 10000 is taken as a picked
        // city.
        if (requestCode == 10000 && data != null) {
            selectedCity = data.getStringExtra("picked_city")
            selectedCityTv.text = selectedCity
            EventBus.getDefault().post(
                MessageEvent(
                    Constants.EVENTBUS_SEARCH_CITY,
                    selectedCity
                )
            )
            // The city is posted to the search panel first, then the map is moved and
            // reverse-geocoded there.
            moveMapToCity(selectedCity)
        }

    }

    /**
     * Runs on the main thread because it changes views and the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusData(messageEvent: MessageEvent) {
        // EVENTBUS_RETURN_MAP closes the search panel. EVENTBUS_LOCATION_ADDRESS carries a Tip
        // serialized as JSON, and blank data only closes the panel.
        if (messageEvent.code == Constants.EVENTBUS_RETURN_MAP) {
            needShowSelectAddressFragment(3)
        }
        if (messageEvent.code == Constants.EVENTBUS_LOCATION_ADDRESS) {
            if (!messageEvent.data.isBlank()) {
                // The tip's name sets the search text, and its point moves the camera and is
                // reverse-geocoded.
                val selectTip = Gson().fromJson(messageEvent.data, Tip::class.java)
                // Setting the text also posts EVENTBUS_SEARCH_ADDRESS with the tip name, through
                // the text-changed handler.
                searchAddressEdt.setText(selectTip.name)
                val destLatLng = LatLng(selectTip.point.latitude, selectTip.point.longitude)

                val cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        destLatLng, 15f, 0f, 0f
                    )
                )
                getAddressWithLatLon(selectTip.point.latitude, selectTip.point.longitude)
                aMap?.moveCamera(cameraUpdate)
            }
            // The panel closes whether the tip data was blank or not.
            needShowSelectAddressFragment(3)
        }
    }
}
