// Stand-in for the Amap map SDK (a renderer: the my-location style keeps its settings; the map locates once and centres on the fix).
package com.amap.api.maps.model

class MyLocationStyle {
    var myLocationType = LOCATION_TYPE_LOCATE
        private set
    var interval = 1000L
        private set
    var strokeColor = 0
        private set
    var radiusFillColor = 0
        private set

    fun myLocationType(type: Int) = apply { myLocationType = type }

    fun interval(interval: Long) = apply { this.interval = interval }

    fun strokeColor(color: Int) = apply { strokeColor = color }

    fun radiusFillColor(color: Int) = apply { radiusFillColor = color }

    companion object {
        const val LOCATION_TYPE_LOCATE = 1
    }
}
