/*
 * Presenter for the search fragment, with no behavior of its own; tip lookups run in the fragment.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment.present

import com.renrora.logisticsuser.activity.cargoMap.fragment.view.SearchAddressFragmentView
import com.renrora.logisticsuser.basemvp.BasePresenter

class SearchAddressFragmentPresent : BasePresenter<SearchAddressFragmentView>() {
}
