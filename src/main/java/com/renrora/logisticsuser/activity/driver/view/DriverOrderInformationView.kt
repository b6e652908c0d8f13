/*
 * Lets a presenter report whether cancelling a driver order succeeded, with a message on failure.
 */
package com.renrora.logisticsuser.activity.driver.view

import com.renrora.logisticsuser.basemvp.BaseView

interface DriverOrderInformationView : BaseView {

    fun cancleDriverOrderSuccess()

    fun cancleDriverOrderFail(msg: String)
}
