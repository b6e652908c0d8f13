/*
 * Shows an AMap map zoomed to level 18. Once the runtime permissions are granted, it turns on the
 * location dot and animates a marker along a fixed route. onCreate passes the saved state to the
 * MapView, fetches the map and then requests permissions. The grant callback runs location() and
 * then moveDot(), which reads the route from readLatLngs(). aMap is the state these methods share,
 * and each map call is skipped while it is null.
 */
package com.renrora.logisticsuser

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.utils.SpatialRelationUtil
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.renrora.logisticsuser.core.utils.StatusBarHelper
import com.jaeger.library.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions

class MapActivity : AppCompatActivity() {

    @BindView(R.id.map_view)
    lateinit var mMapView: MapView

    private var aMap: AMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 键盘弹出时调整布局大小
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // 设置布局文件
        setContentView(R.layout.activity_map_test)
        //绑定黄油刀
        ButterKnife.bind(this)
        // 设置透明状态栏
        StatusBarUtil.setTransparent(this)
        StatusBarHelper.setStatusBarLightMode(this)

        // This must run before the map is read below, because it hands the saved bundle to the
        // MapView.
        mMapView.onCreate(savedInstanceState)// 此方法必须重写
        if (aMap == null){
            aMap = mMapView.map
        }
        // 设置缩放比例
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(18f))
        // 动态获取权限
        getPermision()
        // Fires on each fix once location() enables the location layer, and only logs the
        // coordinates.
        aMap?.setOnMyLocationChangeListener {
            // 当位置发出变化
            Log.d("++++++++", "纬度：" + it.latitude + "    经度：" + it.longitude)
        }
    }

    /**
     * This override and the ones below call the superclass and then forward the same callback to
     * the MapView, which keeps the map in step with the activity.
     */
    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    @SuppressLint("CheckResult")
    private fun getPermision(){
        // RxPermissions emits one Boolean that is true only when all five permissions are granted.
        // A single denial shows the failure toast, and then neither the location dot nor the route
        // animation starts.
        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ).subscribe { granted ->
                if (granted){
                    location()
                    moveDot()
                }else{
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show()
                }
            }
    }

    private fun location(){
        // 自定义定位蓝点
        val myLocationStyle = MyLocationStyle()

        // 定位一次，且将视角移动到地图中心点
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        // 设置连续定位的时间间隔值，单位毫秒
        myLocationStyle.interval(2000)
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.home_text_selected))
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.home_text_selected))

        this.aMap?.myLocationStyle = myLocationStyle
        this.aMap?.isMyLocationEnabled = true
    }

    private fun moveDot(){
        val list = readLatLngs()
        // The bounds span the first point and the second-to-last point, which is index 9 of the 11
        // points. The camera animates to them with 50 pixels of padding.
        val bounds = LatLngBounds(list[0],list[list.size-2])
        aMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,50))
        val moveMarker = SmoothMoveMarker(aMap)
        moveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher))
        val position = list[0]
        // Finds the path point nearest to the start position. That entry is overwritten with the
        // position, and the route is cut so that it begins there.
        val pair = SpatialRelationUtil.calShortestDistancePoint(list, position)
        list[pair.first] = position
        // subList is a view of list from pair.first to the end, so the marker plays the rest of
        // the route from that index.
        var subList = list.subList(pair.first, list.size)
        moveMarker.setPoints(subList)
        moveMarker.setTotalDuration(40)
        moveMarker.startSmoothMove()
    }

    /**
     * Returns a fixed, mutable list of eleven route points in travel order. moveDot needs at least
     * two entries for its bounds, and it writes into the list.
     */
    private fun readLatLngs(): MutableList<LatLng> {
        val points = ArrayList<LatLng>()

        points.add(LatLng(31.814490, 117.233235))
        points.add(LatLng(31.814518, 117.233984))
        points.add(LatLng(31.814536, 117.235148))
        points.add(LatLng(31.814527, 117.235991))
        points.add(LatLng(31.814554, 117.238093))
        points.add(LatLng(31.813702, 117.238233))
        points.add(LatLng(31.813104, 117.238244))
        points.add(LatLng(31.812899, 117.238238))
        points.add(LatLng(31.812216, 117.238914))
        points.add(LatLng(31.812270, 117.241291))
        points.add(LatLng(31.814490, 117.241650))
        return points
    }
}
