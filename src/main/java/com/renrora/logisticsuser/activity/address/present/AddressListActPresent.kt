/*
 * Presenter for the address list view; it adds nothing to BasePresenter.
 */
package com.renrora.logisticsuser.activity.address.present

import com.renrora.logisticsuser.activity.address.view.AddressListActView
import com.renrora.logisticsuser.basemvp.BasePresenter

class AddressListActPresent :BasePresenter<AddressListActView>(){




}
