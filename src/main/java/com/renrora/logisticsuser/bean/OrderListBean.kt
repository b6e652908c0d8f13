/*
 * Holds one page of OrderBean records, with page size, number and total kept as strings.
 */
package com.renrora.logisticsuser.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderListBean(
    var records: MutableList<OrderBean> = mutableListOf(),
    var pageSize: String = "",
    var pageNo: String ="",
    var totalRecords: String=""
):Parcelable
