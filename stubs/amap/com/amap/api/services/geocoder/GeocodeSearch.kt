// Stand-in for the Amap search service (its server can't be had): geocode and reverse geocode over the place table.
package com.amap.api.services.geocoder

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PlaceTable
import com.amap.api.services.core.PoiItem

class GeocodeSearch(context: Context) {

    interface OnGeocodeSearchListener {
        fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int)
        fun onGeocodeSearched(result: GeocodeResult?, rCode: Int)
    }

    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener?) {
        this.listener = listener
    }

    /** The nearest township (within reach) names the area; the named places within the query radius are the pois, nearest first. */
    fun getFromLocationAsyn(query: RegeocodeQuery) {
        val township = PlaceTable.entries.filter { it.level == PlaceTable.TOWNSHIP }
            .minByOrNull { PlaceTable.metres(it.point, query.point) }
            ?.takeIf { PlaceTable.metres(it.point, query.point) <= PlaceTable.AREA_REACH_METRES }
        val names = township?.names ?: List(4) { "" }
        val pois = if (township == null) emptyList() else PlaceTable.entries
            .filter { it.level == PlaceTable.POI && PlaceTable.metres(it.point, query.point) <= query.radius }
            .sortedBy { PlaceTable.metres(it.point, query.point) }
            .map { PoiItem(it.name) }
        val result = RegeocodeResult(query, RegeocodeAddress(names[0], names[1], names[2], names[3], pois))
        PlaceTable.deliver { listener?.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS) }
    }

    /** Entries whose name starts with the query name, within the query city when given, coarsest first. */
    fun getFromLocationNameAsyn(query: GeocodeQuery) {
        val name = query.locationName
        val addresses = if (name.isNullOrBlank()) emptyList() else PlaceTable.entries
            .filter { it.name.startsWith(name) && PlaceTable.inCity(it, query.city) }
            .sortedBy { it.level }
            .map { GeocodeAddress(it.point) }
        val result = GeocodeResult(query, addresses)
        PlaceTable.deliver { listener?.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS) }
    }

    companion object {
        const val AMAP = "autonavi"
    }
}

class RegeocodeQuery(val point: LatLonPoint, val radius: Float, val latLonType: String)

class RegeocodeResult(val regeocodeQuery: RegeocodeQuery, val regeocodeAddress: RegeocodeAddress)

class RegeocodeAddress(val province: String, val city: String, val district: String, val township: String, val pois: List<PoiItem>)

class GeocodeQuery(val locationName: String?, val city: String?)

class GeocodeResult(val geocodeQuery: GeocodeQuery, val geocodeAddressList: List<GeocodeAddress>)

class GeocodeAddress(val latLonPoint: LatLonPoint)
