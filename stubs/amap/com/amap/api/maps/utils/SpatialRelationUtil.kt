// Stand-in for the Amap map SDK (a renderer: the nearest point of a line, computed on a local flat projection).
package com.amap.api.maps.utils

import android.util.Pair
import com.amap.api.maps.model.LatLng
import kotlin.math.cos
import kotlin.math.hypot

object SpatialRelationUtil {

    /** The index of the segment start nearest to [point] and the nearest point on that segment. */
    @JvmStatic
    fun calShortestDistancePoint(points: List<LatLng>, point: LatLng): Pair<Int, LatLng> {
        var best = Pair(0, points.first())
        var bestDistance = Double.MAX_VALUE
        val scale = cos(Math.toRadians(point.latitude))
        for (i in 0 until points.size - 1) {
            val a = points[i]
            val b = points[i + 1]
            val dx = (b.longitude - a.longitude) * scale
            val dy = b.latitude - a.latitude
            val length = dx * dx + dy * dy
            val t = if (length == 0.0) 0.0
            else (((point.longitude - a.longitude) * scale * dx + (point.latitude - a.latitude) * dy) / length).coerceIn(0.0, 1.0)
            val nearest = LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude))
            val distance = hypot((nearest.longitude - point.longitude) * scale, nearest.latitude - point.latitude)
            if (distance < bestDistance) {
                bestDistance = distance
                best = Pair(i, nearest)
            }
        }
        return best
    }
}
