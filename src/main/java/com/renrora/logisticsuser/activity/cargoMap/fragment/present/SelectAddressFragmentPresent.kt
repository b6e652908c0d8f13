/*
 * Presenter for the select fragment, with no behavior of its own; all page setup is in the
 * fragment.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment.present

import com.renrora.logisticsuser.activity.cargoMap.fragment.view.SelectAddressFragmentView
import com.renrora.logisticsuser.basemvp.BasePresenter

class SelectAddressFragmentPresent : BasePresenter<SelectAddressFragmentView>() {
}
