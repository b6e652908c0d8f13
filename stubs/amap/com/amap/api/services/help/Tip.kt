// Stand-in for the Amap search service (its server can't be had): an input tip, plain fields so it survives a Gson round trip.
package com.amap.api.services.help

import com.amap.api.services.core.LatLonPoint

class Tip {
    var name: String? = null
        @JvmName("nameProperty") get
        @JvmName("nameProperty") set
    var district: String? = null
    var address: String? = null
    lateinit var point: LatLonPoint
        private set

    fun getName() = name

    fun setName(name: String?) {
        this.name = name
    }

    fun setPostion(point: LatLonPoint) {
        this.point = point
    }
}
