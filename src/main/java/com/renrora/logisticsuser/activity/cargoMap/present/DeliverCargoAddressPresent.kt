/*
 * Presenter bound to DeliverCargoAddressView that adds no behaviour to what BasePresenter
 * supplies.
 */
package com.renrora.logisticsuser.activity.cargoMap.present

import com.renrora.logisticsuser.activity.cargoMap.view.DeliverCargoAddressView
import com.renrora.logisticsuser.basemvp.BasePresenter

class DeliverCargoAddressPresent : BasePresenter<DeliverCargoAddressView>() {
}
