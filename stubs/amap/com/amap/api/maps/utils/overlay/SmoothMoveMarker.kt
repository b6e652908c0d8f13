// Stand-in for the Amap map SDK (a renderer: a marker stepped along its points over the total duration by a main-looper Handler).
package com.amap.api.maps.utils.overlay

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import kotlin.math.cos
import kotlin.math.hypot

class SmoothMoveMarker(private val map: AMap?) {
    private var descriptor: BitmapDescriptor? = null
    private var points: List<LatLng> = emptyList()
    private var totalDuration = 0
    private var step = 0
    private var marker: Marker? = null
    private val tick = Runnable { move() }

    fun setDescriptor(descriptor: BitmapDescriptor) {
        this.descriptor = descriptor
        marker?.icon = descriptor
    }

    fun setPoints(points: List<LatLng>) {
        this.points = ArrayList(points)
        if (points.isEmpty()) return
        marker?.position = points[0]
        if (marker == null) marker = map?.addMarker(MarkerOptions().icon(descriptor).position(points[0]))
    }

    /** Whole seconds for the full line. */
    fun setTotalDuration(seconds: Int) {
        totalDuration = seconds
    }

    fun startSmoothMove() {
        val handler = map?.handler ?: return
        if (points.size < 2) return
        handler.removeCallbacks(tick)
        step = 0
        handler.postDelayed(tick, TICK_MS)
    }

    private fun steps() = maxOf(1, totalDuration * 1000 / TICK_MS.toInt())

    private fun move() {
        step++
        marker?.position = pointAt(step.toDouble() / steps())
        if (step < steps()) map?.handler?.postDelayed(tick, TICK_MS)
    }

    // The point at [fraction] of the line's length.
    private fun pointAt(fraction: Double): LatLng {
        val scale = cos(Math.toRadians(points[0].latitude))
        val lengths = points.zipWithNext { a, b -> hypot((b.longitude - a.longitude) * scale, b.latitude - a.latitude) }
        var left = lengths.sum() * fraction
        for ((i, length) in lengths.withIndex()) {
            if (left <= length && length > 0) {
                val t = left / length
                val a = points[i]
                val b = points[i + 1]
                return LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude))
            }
            left -= length
        }
        return points.last()
    }

    private companion object {
        const val TICK_MS = 100L
    }
}
