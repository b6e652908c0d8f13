// Stand-in for the Amap search service (its server can't be had): the result code constant the app compares with.
package com.amap.api.services.core

class AMapException(message: String? = null) : Exception(message) {
    companion object {
        const val CODE_AMAP_SUCCESS = 1000
    }
}
