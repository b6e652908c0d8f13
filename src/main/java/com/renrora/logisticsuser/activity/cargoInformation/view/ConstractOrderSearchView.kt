/*
 * Adds three success and failure callback pairs to BaseView. Matching hands over a MatchOrderBean,
 * history a list of strings and deletion an Int position. Each failure callback takes a message
 * string.
 */
package com.renrora.logisticsuser.activity.cargoInformation.view

import com.renrora.logisticsuser.activity.cargoInformation.bean.MatchOrderBean
import com.renrora.logisticsuser.basemvp.BaseView

interface ConstractOrderSearchView : BaseView {
    fun matchingOrderSuccess(matchOrderBean: MatchOrderBean)
    fun matchingOrderFail(message:String)
    fun historyMatchingOrderSuccess(history:List<String>)
    fun historyMatchingOrderFail(message: String)
    fun deleteMatchingOrderSuccess(position: Int)
    fun deleteMatchingOrderFail(message: String)
}
