/*
 * View contract for the address list; it adds nothing to BaseView.
 */
package com.renrora.logisticsuser.activity.address.view

import com.renrora.logisticsuser.basemvp.BaseView

interface AddressListActView :BaseView{
}
