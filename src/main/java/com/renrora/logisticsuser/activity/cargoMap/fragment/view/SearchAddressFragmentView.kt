/*
 * Marker view contract that declares no callbacks beyond those of BaseView.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment.view

import com.renrora.logisticsuser.basemvp.BaseView

interface SearchAddressFragmentView :BaseView{


}
