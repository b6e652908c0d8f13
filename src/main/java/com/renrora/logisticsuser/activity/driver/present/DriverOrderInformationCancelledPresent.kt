/*
 * Presenter bound to DriverOrderInformationCancelledView that declares no requests or members
 * beyond BasePresenter.
 */
package com.renrora.logisticsuser.activity.driver.present

import com.renrora.logisticsuser.activity.driver.view.DriverOrderInformationCancelledView
import com.renrora.logisticsuser.basemvp.BasePresenter

class DriverOrderInformationCancelledPresent : BasePresenter<DriverOrderInformationCancelledView>() {
}
