// Stand-in for the Amap map SDK (a renderer: keeps camera, markers and lines, fires camera and my-location listeners on the main looper).
package com.amap.api.maps

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions

class AMap internal constructor(internal val view: View) {

    interface OnCameraChangeListener {
        fun onCameraChange(position: CameraPosition?)
        fun onCameraChangeFinish(position: CameraPosition?)
    }

    fun interface OnMyLocationChangeListener {
        fun onMyLocationChange(location: Location)
    }

    internal val handler = Handler(Looper.getMainLooper())
    private var cameraListener: OnCameraChangeListener? = null
    private var locationListener: OnMyLocationChangeListener? = null
    private val markerList = ArrayList<Marker>()
    private val polylineList = ArrayList<Polyline>()

    /** The markers and lines now on the map (for tests). */
    val markers: List<Marker> get() = markerList
    val polylines: List<Polyline> get() = polylineList

    var cameraPosition = CameraPosition(LatLng(39.90923, 116.397428), 10f, 0f, 0f)
        private set

    val uiSettings = UiSettings()

    var myLocationStyle: MyLocationStyle? = null
        @JvmName("myLocationStyleProperty") set

    var isMyLocationEnabled = false
        @JvmName("myLocationEnabledProperty") set(value) {
            field = value
            if (value) handler.post { locate() }
        }

    fun setMyLocationStyle(style: MyLocationStyle?) {
        myLocationStyle = style
    }

    fun setMyLocationEnabled(enabled: Boolean) {
        isMyLocationEnabled = enabled
    }

    fun setOnCameraChangeListener(listener: OnCameraChangeListener?) {
        cameraListener = listener
    }

    fun setOnMyLocationChangeListener(listener: OnMyLocationChangeListener?) {
        locationListener = listener
    }

    fun moveCamera(update: CameraUpdate) = setCamera(update.next(this))

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    /** Moves the camera centre to [target] at the current zoom and fires the camera listener, as a user drag does (for tests). */
    fun dragTo(target: LatLng) = setCamera(cameraPosition.copy(target = target))

    fun addMarker(options: MarkerOptions): Marker = Marker(options).also { markerList.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline = options.build().also { polylineList.add(it) }

    fun clear() {
        markerList.clear()
        polylineList.clear()
    }

    // Like the real map, the listener hears of a camera change after the call returns, on the main looper.
    private fun setCamera(position: CameraPosition) {
        val clamped = position.copy(zoom = position.zoom.coerceIn(3f, 20f))
        cameraPosition = clamped
        handler.post {
            cameraListener?.onCameraChange(clamped)
            cameraListener?.onCameraChangeFinish(clamped)
        }
    }

    // Locates once from the platform's last known fix (any provider) and moves the camera there.
    private fun locate() {
        val manager = view.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = manager.allProviders
            .mapNotNull { provider -> try { manager.getLastKnownLocation(provider) } catch (e: SecurityException) { null } }
            .maxByOrNull { it.time } ?: return
        setCamera(cameraPosition.copy(target = LatLng(location.latitude, location.longitude)))
        locationListener?.onMyLocationChange(location)
    }

    internal fun destroy() {
        handler.removeCallbacksAndMessages(null)
        cameraListener = null
        locationListener = null
    }
}

class UiSettings {
    var isZoomControlsEnabled = true
}
