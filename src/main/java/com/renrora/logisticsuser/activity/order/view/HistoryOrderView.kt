/*
 * Callbacks that deliver a loaded order list, or an error message, to the screen. Plain loads and
 * search loads each have their own pair.
 */
package com.renrora.logisticsuser.activity.order.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.OrderBean

interface HistoryOrderView : BaseView{

    fun getOrderDataSuccess(listData: List<OrderBean>)
    fun getOrderDataFail(string: String)
    fun getOrderDataWithSearchSuccess(listData: List<OrderBean>)
    fun getOrderDataWithSearchFail(string: String)

}
