/*
 * Declares how a presenter delivers a loaded DriverBean or an error message, and reports whether
 * deleting a driver succeeded.
 */
package com.renrora.logisticsuser.activity.driver.view

import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.basemvp.BaseView

interface DriverInfromationView : BaseView {

    fun getDriverOrderDetailSuccess(driverBean: DriverBean)

    fun getDriverOrderDetailFail(msg: String)

    fun delDriverSuccess()

    fun delDriverFail(msg: String)

}
