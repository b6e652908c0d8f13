/*
 * Marker view contract that adds nothing to BaseView.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment.view

import com.renrora.logisticsuser.basemvp.BaseView

interface SelectAddressFragmentView :BaseView{
}
