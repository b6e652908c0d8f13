/*
 * Declares no callbacks of its own; only BaseView's members apply.
 */
package com.renrora.logisticsuser.activity.driver.view

import com.renrora.logisticsuser.basemvp.BaseView

interface DriverOrderInformationCompletedView : BaseView {

}
