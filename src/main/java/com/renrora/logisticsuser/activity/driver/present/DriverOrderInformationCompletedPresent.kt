/*
 * Presenter bound to DriverOrderInformationCompletedView that declares no requests or members
 * beyond BasePresenter.
 */
package com.renrora.logisticsuser.activity.driver.present

import com.renrora.logisticsuser.activity.driver.view.DriverOrderInformationCompletedView
import com.renrora.logisticsuser.basemvp.BasePresenter

class DriverOrderInformationCompletedPresent : BasePresenter<DriverOrderInformationCompletedView>() {
}
