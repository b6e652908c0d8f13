/*
 * Adds two callbacks to BaseView: one takes a MatchOrderBean for a success, the other a failure
 * message.
 */
package com.renrora.logisticsuser.activity.cargoInformation.view

import com.renrora.logisticsuser.activity.cargoInformation.bean.MatchOrderBean
import com.renrora.logisticsuser.basemvp.BaseView

interface CargoInforView : BaseView {
    fun matchingOrderSuccess(matchOrderBean: MatchOrderBean)
    fun matchingOrderFail(message:String)
}
