/*
 * Holds one page of MatchOrderBean records with page size, page number and total count, defaulting
 * to empty and zero.
 */
package com.renrora.logisticsuser.core.bean

import com.renrora.logisticsuser.activity.cargoInformation.bean.MatchOrderBean

data class ConstractOrderSearchBean(
    var records: MutableList<MatchOrderBean> = mutableListOf(),
    var pageSize: Int = 0,
    var pageNo: Int = 0,
    var totalRecords: Int = 0
)
