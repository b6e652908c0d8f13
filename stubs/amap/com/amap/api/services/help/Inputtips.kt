// Stand-in for the Amap search service (its server can't be had): input tips are the table's districts, townships and
// named places whose name contains the keyword (within the query city when cityLimit is set).
package com.amap.api.services.help

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PlaceTable

class InputtipsQuery(val keyword: String?, val city: String?) {
    var cityLimit = false
}

class Inputtips(context: Context?, private val query: InputtipsQuery) {

    interface InputtipsListener {
        fun onGetInputtips(list: MutableList<Tip>?, rCode: Int)
    }

    private var listener: InputtipsListener? = null

    fun setInputtipsListener(listener: InputtipsListener?) {
        this.listener = listener
    }

    fun requestInputtipsAsyn() {
        val keyword = query.keyword
        val tips = if (keyword.isNullOrBlank()) mutableListOf() else PlaceTable.entries
            .filter { it.level >= PlaceTable.DISTRICT && it.name.contains(keyword) && (!query.cityLimit || PlaceTable.inCity(it, query.city)) }
            .map { entry ->
                Tip().apply {
                    name = entry.name
                    district = entry.names.take(PlaceTable.DISTRICT + 1).distinct().joinToString("")
                    address = entry.address
                    setPostion(entry.point)
                }
            }.toMutableList()
        PlaceTable.deliver { listener?.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS) }
    }
}
