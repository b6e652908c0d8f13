// Stand-in for the Amap map SDK (a renderer: camera updates computed from the map's camera and view size).
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

class CameraUpdate internal constructor(internal val next: (AMap) -> CameraPosition)

object CameraUpdateFactory {

    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate { it.cameraPosition.copy(target = target, zoom = zoom) }

    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { position }

    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { it.cameraPosition.copy(zoom = zoom) }

    /** Centres the bounds and takes the largest zoom at which they fit the view less [padding] px each side. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { map ->
        val metrics = map.view.resources.displayMetrics
        val width = max((if (map.view.width > 0) map.view.width else metrics.widthPixels) - 2 * padding, 1)
        val height = max((if (map.view.height > 0) map.view.height else metrics.heightPixels) - 2 * padding, 1)
        val south = min(bounds.southwest.latitude, bounds.northeast.latitude)
        val north = max(bounds.southwest.latitude, bounds.northeast.latitude)
        val west = min(bounds.southwest.longitude, bounds.northeast.longitude)
        val east = max(bounds.southwest.longitude, bounds.northeast.longitude)
        fun mercator(latitude: Double) = ln(tan(PI / 4 + Math.toRadians(latitude) / 2))
        val zoomX = log2(width * 360.0 / 256 / max(east - west, 1e-9))
        val zoomY = log2(height * 2 * PI / 256 / max(mercator(north) - mercator(south), 1e-9))
        map.cameraPosition.copy(target = LatLng((south + north) / 2, (west + east) / 2), zoom = min(zoomX, zoomY).toFloat())
    }
}
