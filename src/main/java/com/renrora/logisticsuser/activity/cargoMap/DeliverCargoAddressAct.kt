/*
 * Lets the user choose an address on an AMap map, add a contact name and phone, and return it as a
 * DeliverCargoData result. Every finished camera move, location fix, city pick or chosen list item
 * ends in getAddressWithLatLon, whose reverse-geocode callback fills buildName, formatAddress,
 * selectedCity and regeocodeResult and refreshes the title and content views. On startup the
 * permission result decides between showing an incoming deliverCargoData extra and locating the
 * device. The city and contact pickers answer through onActivityResult, while the search, history
 * and collection overlays exchange EventBus events; needShowSelectAddressFragment switches which
 * overlay is visible. commit needs a detail address and a reverse-geocode result, saves the place
 * to history and finishes with result code 0.
 */
package com.renrora.logisticsuser.activity.cargoMap

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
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
import com.renrora.logisticsuser.activity.cargoMap.present.DeliverCargoAddressPresent
import com.renrora.logisticsuser.activity.cargoMap.view.DeliverCargoAddressView
import com.renrora.logisticsuser.bean.CollectionAddressData
import com.renrora.logisticsuser.bean.DeliverCargoData
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own MVP view, since createView returns this.
 */
class DeliverCargoAddressAct : BaseActivity<DeliverCargoAddressView, DeliverCargoAddressPresent>(),
    DeliverCargoAddressView {
    override fun getLayoutId(): Int {
        return R.layout.activity_deliver_address
    }

    @BindView(R.id.title_tv)
    lateinit var titleTv: TextView

    @BindView(R.id.content_tv)
    lateinit var contentTv: TextView

    @BindView(R.id.selected_city_tv)
    lateinit var selectedCityTv: TextView

    @BindView(R.id.select_address_layout)
    lateinit var selectAddressLayout: LinearLayout

    @BindView(R.id.search_address_edt)
    lateinit var searchAddressEdt: EditText

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.center_img)
    lateinit var centerImg: ImageView

    @BindView(R.id.bottom_layout)
    lateinit var bottomLayout: LinearLayout

    @BindView(R.id.dialog_fragment)
    lateinit var dialogFragment: FrameLayout

    @BindView(R.id.marker_layout)
    lateinit var markerLayout: LinearLayout

    @BindView(R.id.dialog_search_fragment)
    lateinit var dialogSearchFragment: FrameLayout

    @BindView(R.id.contacts_edt)
    lateinit var contactsEdt: EditText

    @BindView(R.id.contacts_phone_edt)
    lateinit var contactsPhoneEdt: EditText

    @BindView(R.id.contacts_img)
    lateinit var contactsImg: ImageView

    @BindView(R.id.map_view)
    lateinit var mMapView: MapView

    @BindView(R.id.delete_edt_img)
    lateinit var deleteEdtImg: ImageView

    @BindView(R.id.location_layout)
    lateinit var locationLayout: RelativeLayout

    @BindView(R.id.detail_address_edt)
    lateinit var detailAddressEdt: EditText

    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    /**
     * Province, city, district and township of the last successful reverse geocode, joined with no
     * separator.
     */
    private var formatAddress: String = ""
    /**
     * Title of the first POI from the last reverse geocode, or its township when there are no
     * POIs.
     */
    private var buildName = ""
    /**
     * City name without its last character, compared on each reverse geocode so the city event is
     * posted only when the city changes.
     */
    private var selectedCity = ""
    private var aMap: AMap? = null
    private var currentLat = 0.0
    private var currentLon = 0.0
    /**
     * Stays null until the first successful reverse geocode; commit refuses to finish while it is
     * null.
     */
    private var regeocodeResult: RegeocodeResult? = null

    override fun init() {
        // Must be paired with the unregister in onDestroy, or the bus keeps a reference to this
        // activity.
        EventBus.getDefault().register(this)
        markerLayout.visibility = View.INVISIBLE
        centerImg.visibility = View.INVISIBLE
        // The pin views stay hidden for one second. TimerTask runs on a timer thread, so
        // runOnUiThread is needed to touch the views.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    markerLayout.visibility = View.VISIBLE
                    centerImg.visibility = View.VISIBLE
                }
            }
        }, 1000)
        // Every touch event raises the counter, so the transit page opens only on the second event
        // received, once for this listener's life. Returning false leaves focus and click handling
        // to the EditText.
        searchAddressEdt.setOnTouchListener(object : View.OnTouchListener {
            private var touch_flag = 0
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch_flag++
                if (touch_flag == 2) {
                    needShowSelectAddressFragment(1)
                }
                return false
            }
        })

        //初始化地图
        if (aMap == null) {
            // The map object is fetched only once, even if init runs again.
            aMap = mMapView.map
        }
        // Fixed starting point at zoom 15, used until a location fix, an incoming address or a
        // pick moves the camera.
        val latLng = LatLng(31.855628, 117.286481)
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        aMap?.uiSettings?.isZoomControlsEnabled = false

        // From here on, each finished camera move reverse-geocodes the new centre.
        getScreenPoit()

        getPermision()

        // Each location fix stores its coordinates and reverse-geocodes them.
        aMap?.setOnMyLocationChangeListener { location ->
            currentLat = location.latitude
            currentLon = location.longitude
            getAddressWithLatLon(location.latitude, location.longitude)
        }

    }

    /**
     * MapView needs onCreate with the saved bundle. The overrides below forward resume, pause,
     * destroy and save-state in the same way.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        mMapView.onCreate(savedInstanceState)
    }

    override fun createView(): DeliverCargoAddressView {
        return this
    }

    override fun createPresenter(): DeliverCargoAddressPresent {
        return DeliverCargoAddressPresent()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        // The map is destroyed and the bus listener removed before the base class tears down.
        mMapView.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    /**
     * Blank text hides the clear icon and shows the transit page (state 1). Other text shows the
     * suggestion list (state 2). Each change, blank ones included, posts the current text as a
     * search event.
     */
    @OnTextChanged(value = [R.id.search_address_edt], callback = OnTextChanged.Callback.TEXT_CHANGED)
    fun onViewTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isBlank()) {
            deleteEdtImg.visibility = View.GONE
            needShowSelectAddressFragment(1)
        } else {
            needShowSelectAddressFragment(2)
            deleteEdtImg.visibility = View.VISIBLE
        }
        EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_SEARCH_ADDRESS, searchAddressEdt.text.toString()))
    }

    /*1 选择地址中转页面  2 历史搜索地址 推荐地址列表  3 发货收货地址页面*/
    private fun needShowSelectAddressFragment(need: Int) {
        // States 1 and 2 hide every map control and show one overlay. State 3 hides both overlays
        // and restores the controls. Any other value changes nothing.
        when (need) {
            1 -> {
                dialogFragment.visibility = View.VISIBLE
                bottomLayout.visibility = View.GONE
                locationLayout.visibility = View.GONE
                markerLayout.visibility = View.GONE
                centerImg.visibility = View.GONE
                dialogSearchFragment.visibility = View.GONE
            }
            2 -> {
                dialogFragment.visibility = View.GONE
                bottomLayout.visibility = View.GONE
                locationLayout.visibility = View.GONE
                markerLayout.visibility = View.GONE
                centerImg.visibility = View.GONE
                dialogSearchFragment.visibility = View.VISIBLE
            }
            3 -> {
                dialogFragment.visibility = View.GONE
                bottomLayout.visibility = View.VISIBLE
                locationLayout.visibility = View.VISIBLE
                markerLayout.visibility = View.VISIBLE
                centerImg.visibility = View.VISIBLE
                dialogSearchFragment.visibility = View.GONE
            }
        }
    }

    private fun getPermision() {
        // RxPermissions emits one Boolean that is true only when all five permissions are granted.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        ).subscribe(object : Consumer<Boolean> {
            override fun accept(b: Boolean?) {
                if (b!!) {
                    when {
                        // An address passed in by the caller takes priority over locating the
                        // device.
                        intent.getParcelableExtra<DeliverCargoData>("deliverCargoData") != null -> {
                            showData(intent.getParcelableExtra("deliverCargoData"))
                        }
                        else -> {
                            location()
                        }
                    }
                } else {
                    // The passed-in address needs no permission, so it is still shown.
                    intent.getParcelableExtra<DeliverCargoData>("deliverCargoData")?.let { showData(it) }
                    Toast.makeText(this@DeliverCargoAddressAct, "授权失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * LOCATION_TYPE_LOCATE locates once. Each call, including each tap on location_layout, sets
     * the style again and enables location so a new fix is taken. The transparent stroke and fill
     * hide the accuracy circle.
     */
    private fun location() {
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)//定位一次，且将视角移动到地图中心点。
        myLocationStyle.strokeColor(resources.getColor(R.color.transparent))// 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(resources.getColor(R.color.transparent))// 设置定位蓝点精度圆圈的填充颜色的方法。
        aMap?.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        aMap?.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    /*根据经纬度获取相应的地址*/
    fun getAddressWithLatLon(latitude: Double, longitude: Double) {
        // A new GeocodeSearch is made per call. Results come back asynchronously, so when requests
        // overlap, the last callback to arrive sets the fields.
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // In the AMap search API, CODE_AMAP_SUCCESS is the success code. Any other code
                // leaves every field and view unchanged.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    val city = result?.regeocodeAddress?.city ?: ""
                    val poiItems = result?.regeocodeAddress?.pois
                    // For example, POIs ["Gate", "Hall"] give "Gate". An empty list falls back to
                    // the township.
                    buildName = if (poiItems != null && poiItems.isNotEmpty()) {
                        poiItems[0].title
                    } else {
                        result?.regeocodeAddress?.township ?: ""
                    }
                    // String templates turn each null component into the literal text "null".
                    formatAddress =
                        "${result?.regeocodeAddress?.province}${result?.regeocodeAddress?.city}${result?.regeocodeAddress?.district}${result?.regeocodeAddress?.township}"

                    if (!city.isBlank()) {
                        // The last character is cut off: a city "Xy" becomes "X". The view update
                        // and the EVENTBUS_SEARCH_CITY post happen only when this differs from
                        // selectedCity.
                        city.substring(0, city.length - 1).also {
                            if (it != selectedCity) {
                                selectedCity = it
                                selectedCityTv.text = selectedCity
                                EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_SEARCH_CITY, selectedCity))
                            }
                        }
                    }
                    // Stored before the blank check below, so commit can go ahead even when no
                    // text was shown.
                    regeocodeResult = result

                    // With a blank address, the title stays hidden and the content keeps the
                    // loading text set by onCameraChange.
                    if (formatAddress.isBlank()) return

                    titleTv.visibility = View.VISIBLE
                    titleTv.text = buildName
                    contentTv.text = formatAddress

                    // A detail that starts with formatAddress loses that prefix. With
                    // formatAddress "AB" and detail "AB12", the detail becomes "12".
                    if (detailAddressEdt.text.isNotEmpty() && detailAddressEdt.text.toString().startsWith(formatAddress))
                        detailAddressEdt.setText(detailAddressEdt.text.toString().substring(formatAddress.length))
                }
            }

            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

            }

        })
        val latLonPoint = LatLonPoint(latitude, longitude)
        // Searches within 200 metres of the point, with coordinates given in AMap's own system.
        geocodeSearch.getFromLocationAsyn(RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP))
    }

    /*获取屏幕中心点位置*/
    private fun getScreenPoit() {
        // onCameraChange fires while the map moves and shows the loading state.
        // onCameraChangeFinish reverse-geocodes the final centre.
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(position: CameraPosition?) {
                if (position != null) {
                    if (position.target != null) {
                        Log.d("++++++++", "屏幕中心点：${position.toString()}")
                        getAddressWithLatLon(position.target!!.latitude, position.target!!.longitude)
                    }
                }
            }

            override fun onCameraChange(position: CameraPosition?) {
                titleTv.visibility = View.GONE
                contentTv.text = "加载中..."
            }

        })
    }

    private fun moveMapToCity(city: String) {
        // Forward-geocodes the city name with the same string as the city filter. Only the first
        // match is used. The map moves there at zoom 15 and the address is looked up. With no
        // match, the map stays where it is.
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.geocodeAddressList != null && result.geocodeAddressList.size > 0) {
                        val address = result.geocodeAddressList[0]
                        val latLng = LatLng(address.latLonPoint.latitude, address.latLonPoint.longitude)
                        val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 15f, 0f, 0f))
                        getAddressWithLatLon(latLng.latitude, latLng.longitude)
                        aMap?.moveCamera(cameraUpdate)
                    }
                }
            }

            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {

            }

        })
        geocodeSearch.getFromLocationNameAsyn(GeocodeQuery(city, city))
    }

    private fun showData(deliverCargoData: DeliverCargoData?) {
        // latLan must be "latitude,longitude", e.g. "1.5,2.5" gives latitude 1.5 and longitude
        // 2.5. The data must not be null.
        val lat = deliverCargoData!!.latLan.split(",")
        // The detail text is set before the reverse geocode, so its callback can strip a leading
        // formatAddress from it.
        detailAddressEdt.setText(deliverCargoData.secondAddress)
        contactsEdt.setText(deliverCargoData.userName)
        contactsPhoneEdt.setText(deliverCargoData.phone)
        val latLng = LatLng(lat[0].toDouble(), lat[1].toDouble())
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 15f, 0f, 0f))
        getAddressWithLatLon(lat[0].toDouble(), lat[1].toDouble())
        aMap?.moveCamera(cameraUpdate)
    }

    @OnClick(R.id.select_address_layout, R.id.delete_edt_img, R.id.back_img, R.id.commit_tv, R.id.contacts_img, R.id.location_layout, R.id.search_address_edt)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.select_address_layout -> {
                // Request code 10000 is matched in onActivityResult for the picked city.
                startActivityForResult(Intent(this, CityPickerActivity::class.java), 10000)
            }
            R.id.back_img -> {
                finishActivity()
            }
            R.id.contacts_img -> {
                jumpToContacts()
            }
            R.id.delete_edt_img -> {
                searchAddressEdt.setText("")
            }
            R.id.commit_tv -> {
                commit()
            }
            R.id.location_layout -> {
                location()
            }
            R.id.search_address_edt -> {
                needShowSelectAddressFragment(1)
            }
        }
    }

    private fun jumpToContacts() {
        // Opens the system picker limited to phone entries. Request code 20000 brings the chosen
        // row back to onActivityResult.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(intent, 20000)
    }

    /**
     * Called on commit. The current place is put at the front of the stored history only if no
     * entry has the same name; names are the only key. Unreadable stored JSON falls back to an empty list. Without a
     * reverse geocode result, the position is 0.0,0.0.
     */
    private fun saveHistoryData() {
        // The TypeToken keeps the element type Tip, so Gson builds a list of Tip.
        val gson = Gson()
        val type = object : TypeToken<MutableList<Tip>>() {}.type
        var historyList: MutableList<Tip> = ArrayList()
        try {
            val history_address = SharedPreferencesTools.getInstance(applicationContext).getStringValue("history_address", "")

            historyList = gson.fromJson(history_address, type)
        } catch (e: Exception) {
            // unreadable history: start from an empty list
        } finally {
            // The finally block runs after a parse failure too, so the new entry is still added to
            // the list.
            val tip = Tip()
            tip.name = buildName
            tip.setPostion(
                LatLonPoint(
                    regeocodeResult?.regeocodeQuery?.point?.latitude ?: 0.0,
                    regeocodeResult?.regeocodeQuery?.point?.longitude ?: 0.0
                )
            )

            // A linear scan by name. Two different places with the same building name count as
            // one.
            var hasExit = false
            for (item in historyList) {
                if (item.name == tip.name) {
                    hasExit = true
                    break
                }
            }
            if (!hasExit) {
                // The newest entry goes to index 0. The list size is not limited here.
                historyList.add(0, tip)
                SharedPreferencesTools.getInstance(applicationContext)
                    .putStringValue("history_address", gson.toJson(historyList))
            }
        }
    }

    private fun commit() {
        // The detail check comes first, so an empty detail is reported even when no point is
        // chosen yet.
        if (detailAddressEdt.text.isBlank()) {
            showToast("请输入详细地址如门牌号仓库号")
            return
        }
        // Without a reverse geocode result there is no point to return yet.
        if (regeocodeResult == null) {
            showToast("请先在地图上选择目标地址")
            return
        }
        // Arguments go in the order name, phone, building, formatted address, detail, "lat,lon".
        // The last is the same format showData reads.
        val deliverCargoData = DeliverCargoData(
            contactsEdt.text.toString(),
            contactsPhoneEdt.text.toString(),
            buildName, formatAddress,
            detailAddressEdt.text.toString(),
            "${regeocodeResult?.regeocodeQuery?.point?.latitude},${regeocodeResult?.regeocodeQuery?.point?.longitude}"
        )
        val intent = Intent()
        intent.putExtra("deliverCargoData", deliverCargoData)
        // History is written before the result is set, so it is saved even if finishing fails
        // later.
        saveHistoryData()
        setResult(0, intent)
        finishActivity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000) {
            if (data != null) {
                // The picked city is taken as given, without the one-character trim that reverse
                // geocoding applies. The city event is posted before the map moves.
                selectedCity = data.getStringExtra("picked_city")
                selectedCityTv.text = selectedCity
                EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_SEARCH_CITY, selectedCity))
                moveMapToCity(selectedCity)
            }
        }
        if (requestCode == 20000) {
            if (data == null)
                return
            try {
                //得到URI即地址
                val uri = data.data
                uri?.let {
                    //查询
                    val cursor = contentResolver.query(uri, arrayOf("data1", "display_name"), null, null, null) ?: return

                    //解析
                    while (cursor.moveToNext()) {
                        // Spaces are removed from the name. Spaces and hyphens are removed from
                        // the number, so "12 34-56" becomes "123456". With several rows, the last
                        // one wins.
                        val name = cursor.getString(1).replace(" ".toRegex(), "")
                        var number = cursor.getString(0)
                        number = number.replace(" ".toRegex(), "")
                        number = number.replace("-".toRegex(), "")
                        contactsEdt.setText(name)
                        contactsPhoneEdt.setText(number)
                    }
                    cursor.close()
                }

            } catch (e: Exception) {

            }
        }
    }

    /**
     * Runs on the main thread, so views can be changed directly. Each code is checked on its own,
     * so one event can match more than one branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusData(messageEvent: MessageEvent) {
        // EVENTBUS_RETURN_MAP returns to the map page without moving the map.
        if (messageEvent.code == Constants.EVENTBUS_RETURN_MAP)
            needShowSelectAddressFragment(3)
        // EVENTBUS_LOCATION_ADDRESS carries a Tip as JSON. Blank data only restores the map page.
        if (messageEvent.code == Constants.EVENTBUS_LOCATION_ADDRESS) {
            if (messageEvent.data.isNotBlank()) {
                val itemData = Gson().fromJson(messageEvent.data, Tip::class.java)
                // setText fires onViewTextChanged, which briefly shows state 2 and posts a search
                // event. The call to state 3 below restores the map.
                searchAddressEdt.setText(itemData.name)
                val latLng = LatLng(itemData.point.latitude, itemData.point.longitude)
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 15f, 0f, 0f))
                getAddressWithLatLon(itemData.point.latitude, itemData.point.longitude)
                aMap?.moveCamera(cameraUpdate)
            }
            needShowSelectAddressFragment(3)
        }

        if (messageEvent.code == Constants.EVENTBUS_COLLECTION_ADDRESS || messageEvent.code == Constants.EventBus_HISTORY_ADDRESS) {
            if (messageEvent.data.isNotBlank()) {
                // longitudeAndLatitude is split on commas, with index 0 used as latitude and index
                // 1 as longitude. Setting the search text again goes through onViewTextChanged
                // before state 3 is restored.
                val collectionAddressData = Gson().fromJson(messageEvent.data, CollectionAddressData::class.java)
                searchAddressEdt.setText(collectionAddressData.address)
                detailAddressEdt.setText(collectionAddressData.detailAddress)
                contactsEdt.setText(collectionAddressData.receiver)
                contactsPhoneEdt.setText(collectionAddressData.receiverPhone)
                val latLan = collectionAddressData.longitudeAndLatitude.split(",")
                val latLng = LatLng(latLan[0].toDouble(), latLan[1].toDouble())
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 15f, 0f, 0f))
                getAddressWithLatLon(latLan[0].toDouble(), latLan[1].toDouble())
                aMap?.moveCamera(cameraUpdate)
            }
            needShowSelectAddressFragment(3)
        }
    }

}
