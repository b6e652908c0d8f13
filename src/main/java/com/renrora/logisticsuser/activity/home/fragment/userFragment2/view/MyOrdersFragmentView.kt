/*
 * Callbacks through which the orders presenter delivers a page of OrderBean records or a failure
 * message.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment2.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.OrderBean

interface MyOrdersFragmentView : BaseView {
    fun getOrderDataSuccess(listData: List<OrderBean>)
    fun getOrderDataFail(string: String)
}
