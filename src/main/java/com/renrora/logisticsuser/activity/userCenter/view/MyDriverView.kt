/*
 * Screen callbacks that deliver the driver list and the result of adding a driver; each failure
 * carries a message.
 */
package com.renrora.logisticsuser.activity.userCenter.view

import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.basemvp.BaseView

interface MyDriverView : BaseView {

    //查询司机列表成功
    fun getDriverListSuccess(driverList : List<DriverBean>)
    //查询司机列表失败
    fun getDriverListFail(msg : String)

    fun addDriverSuccess()

    fun addDriverFail(msg : String)
}
