// Stand-in for the Amap search service (its server can't be had): answers computed from the place table /places.json
// (provinces > cities > districts > townships > named places, each with a centre point).
package com.amap.api.services.core

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal class Place(val name: String, val lat: Double, val lon: Double, val address: String?, val children: List<Place>?)

/** One table row: [names] runs from the province down to this entry, so its level is names.size - 1. */
internal class PlaceEntry(val names: List<String>, val point: LatLonPoint, val address: String) {
    val name get() = names.last()
    val level get() = names.size - 1
    val city get() = names.getOrNull(1)
}

internal object PlaceTable {
    const val DISTRICT = 2
    const val TOWNSHIP = 3
    const val POI = 4
    const val AREA_REACH_METRES = 30_000.0

    val entries: List<PlaceEntry> by lazy {
        val text = PlaceTable::class.java.getResourceAsStream("/places.json")!!.reader(Charsets.UTF_8).use { it.readText() }
        val rows = ArrayList<PlaceEntry>()
        fun add(place: Place, parents: List<String>) {
            val names = parents + place.name
            rows.add(PlaceEntry(names, LatLonPoint(place.lat, place.lon), place.address ?: ""))
            place.children?.forEach { add(it, names) }
        }
        Gson().fromJson(text, Array<Place>::class.java).forEach { add(it, emptyList()) }
        rows
    }

    fun metres(a: LatLonPoint, b: LatLonPoint): Double {
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLon = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLon / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(h))
    }

    /** True when [city] is blank or names the entry's city ("杭州" or "杭州市"). */
    fun inCity(entry: PlaceEntry, city: String?) = city.isNullOrBlank() || entry.city?.startsWith(city) == true

    /** Results reach the caller later, on the main thread, like the real service's answers. */
    fun deliver(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
