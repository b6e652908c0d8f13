/*
 * Presenter for SelectAddressInMapView that relies entirely on BasePresenter.
 */
package com.renrora.logisticsuser.activity.cargoMap.present

import com.renrora.logisticsuser.activity.cargoMap.view.SelectAddressInMapView
import com.renrora.logisticsuser.basemvp.BasePresenter

class SelectAddressInMapPresent : BasePresenter<SelectAddressInMapView>() {
}
