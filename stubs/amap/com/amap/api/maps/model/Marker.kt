// Stand-in for the Amap map SDK (a renderer: markers and lines keep what they are given; nothing is drawn).
package com.amap.api.maps.model

class MarkerOptions {
    internal var iconDescriptor: BitmapDescriptor? = null
    internal var latLng: LatLng? = null

    var isFlat = false
        @JvmName("flatProperty") set

    fun icon(icon: BitmapDescriptor?) = apply { iconDescriptor = icon }

    fun position(position: LatLng) = apply { latLng = position }

    fun setFlat(flat: Boolean) = apply { isFlat = flat }
}

class Marker internal constructor(options: MarkerOptions) {
    var position: LatLng = options.latLng ?: LatLng(0.0, 0.0)
    var icon: BitmapDescriptor? = options.iconDescriptor
    var title: String? = null
    var snippet: String? = null
    var isVisible = true
}

class PolylineOptions {
    private val points = ArrayList<LatLng>()
    private var width = 10f
    private var color = 0xFF000000.toInt()

    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }

    fun width(width: Float) = apply { this.width = width }

    fun color(color: Int) = apply { this.color = color }

    internal fun build() = Polyline(ArrayList(points), width, color)
}

class Polyline internal constructor(val points: List<LatLng>, val width: Float, val color: Int)
