/*
 * Callbacks for a presenter to deliver a mutable list of DriverBean or a failure message, and to
 * report on adding a driver.
 */
package com.renrora.logisticsuser.activity.driver.view

import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.basemvp.BaseView

interface SelectDriverView : BaseView {

    fun getDriverListSuccess(list : MutableList<DriverBean>)

    fun getDriverListFail(msg : String)

    fun addDriverSuccess()

    fun addDriverFail(msg : String)

}
