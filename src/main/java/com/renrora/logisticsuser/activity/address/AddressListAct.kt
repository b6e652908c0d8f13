/*
 * Shows the address-list screen from its layout and presenter as requested by the base class,
 * acting as its own view; init sets nothing up.
 */
package com.renrora.logisticsuser.activity.address

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.address.present.AddressListActPresent
import com.renrora.logisticsuser.activity.address.view.AddressListActView
import com.renrora.logisticsuser.activity.base.BaseActivity

class AddressListAct : BaseActivity<AddressListActView, AddressListActPresent>(), AddressListActView {

    override fun init() {

    }

    override fun createView(): AddressListActView = this

    override fun getLayoutId() = R.layout.activity_address_list

    override fun createPresenter()= AddressListActPresent()


}
