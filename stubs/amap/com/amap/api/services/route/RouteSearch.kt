// Stand-in for the Amap search service (its server can't be had): a truck route is one path whose steps run in straight,
// evenly interpolated legs from the start through the waypoints to the end.
package com.amap.api.services.route

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PlaceTable

class RouteSearch(context: Context) {

    interface OnTruckRouteSearchListener {
        fun onTruckRouteSearched(result: TruckRouteRestult?, rCode: Int)
    }

    class FromAndTo(val from: LatLonPoint, val to: LatLonPoint)

    class TruckRouteQuery(val fromAndTo: FromAndTo, val mode: Int, val passedByPoints: List<LatLonPoint>?, val truckSize: Int)

    private var listener: OnTruckRouteSearchListener? = null

    fun setOnTruckRouteSearchListener(listener: OnTruckRouteSearchListener?) {
        this.listener = listener
    }

    fun calculateTruckRouteAsyn(query: TruckRouteQuery) {
        val stops = ArrayList<LatLonPoint>()
        for (point in listOf(query.fromAndTo.from) + query.passedByPoints.orEmpty() + query.fromAndTo.to) {
            if (stops.lastOrNull() != point) stops.add(point)
        }
        val steps = if (stops.size == 1) listOf(TruckStep(stops)) else stops.zipWithNext { a, b -> TruckStep(leg(a, b)) }
        val result = TruckRouteRestult(listOf(TruckPath(steps)))
        PlaceTable.deliver { listener?.onTruckRouteSearched(result, AMapException.CODE_AMAP_SUCCESS) }
    }

    // A point about every 500 m from a to b, both ends included.
    private fun leg(a: LatLonPoint, b: LatLonPoint): List<LatLonPoint> {
        val parts = (PlaceTable.metres(a, b) / 500).toInt().coerceIn(1, 100)
        return (0..parts).map { LatLonPoint(a.latitude + (b.latitude - a.latitude) * it / parts, a.longitude + (b.longitude - a.longitude) * it / parts) }
    }
}

class TruckRouteRestult(val paths: List<TruckPath>)

class TruckPath(val steps: List<TruckStep>)

class TruckStep(val polyline: List<LatLonPoint>)
