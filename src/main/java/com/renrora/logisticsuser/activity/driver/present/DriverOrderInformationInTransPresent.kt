/*
 * Presenter bound to DriverOrderInformationInTransView that declares no requests or members beyond
 * BasePresenter.
 */
package com.renrora.logisticsuser.activity.driver.present

import com.renrora.logisticsuser.activity.driver.view.DriverOrderInformationInTransView
import com.renrora.logisticsuser.basemvp.BasePresenter

class DriverOrderInformationInTransPresent : BasePresenter<DriverOrderInformationInTransView>() {
}
