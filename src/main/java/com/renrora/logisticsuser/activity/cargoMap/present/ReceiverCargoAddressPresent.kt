/*
 * Presenter bound to ReceiverCargoAddressView that adds no behaviour to what BasePresenter
 * supplies.
 */
package com.renrora.logisticsuser.activity.cargoMap.present

import com.renrora.logisticsuser.activity.cargoMap.view.ReceiverCargoAddressView
import com.renrora.logisticsuser.basemvp.BasePresenter

class ReceiverCargoAddressPresent : BasePresenter<ReceiverCargoAddressView>() {
}
