// Stand-in for the Amap map SDK (a renderer: the camera's centre, zoom, tilt and bearing).
package com.amap.api.maps.model

data class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float)
