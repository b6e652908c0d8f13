/*
 * Callbacks for an order detail screen. Each request (detail load, cancel, delay-day list, delay,
 * driver appointment) reports back through a success method or a fail method that carries a
 * message.
 */
package com.renrora.logisticsuser.activity.order.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.OrderBean
import com.renrora.logisticsuser.bean.SelectDaysBean

interface OrderDetailView : BaseView{

    fun getOrderDetailSuccess(orderBean: OrderBean)
    fun getOrderDetailFail(string: String)
    fun cancleOrderSuccess()
    fun cancleOrderFail(string: String)
    fun getDelayDaySuccess(list: List<SelectDaysBean>)
    fun getDelayDayFail(string: String)
    fun orderDelaySuccess()
    fun orderDelayFail(string: String)
    fun appointDriverSuccess()
    fun appointDriverFail(string: String)

}
