// Stand-in for the Amap search service (its server can't be had): a named place found near a reverse-geocoded point.
package com.amap.api.services.core

class PoiItem(val title: String)
