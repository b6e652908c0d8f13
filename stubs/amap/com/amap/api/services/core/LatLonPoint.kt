// Stand-in for the Amap search service (its server can't be had): a point of the search API, plain fields for Gson.
package com.amap.api.services.core

data class LatLonPoint(var latitude: Double, var longitude: Double)
