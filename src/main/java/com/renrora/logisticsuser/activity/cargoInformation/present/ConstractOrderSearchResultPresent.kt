/*
 * Copies a matched order into a CargoInforBean field by field. The presenter holds no state and
 * makes no network call, so transformData can be called at any time, even with no view attached.
 */
package com.renrora.logisticsuser.activity.cargoInformation.present

import com.renrora.logisticsuser.activity.cargoInformation.bean.MatchOrderBean
import com.renrora.logisticsuser.activity.cargoInformation.view.ConstractOrderSearchResultView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.CargoInforBean

class ConstractOrderSearchResultPresent : BasePresenter<ConstractOrderSearchResultView>() {
    /**
     * A new CargoInforBean is built on every call. Fields not assigned here keep whatever default
     * CargoInforBean gives them, and object values are assigned by reference, not copied.
     */
    fun transformData(matchOrderBean: MatchOrderBean):CargoInforBean{
        val cargoInforBean = CargoInforBean()
        cargoInforBean.depotOrderId = matchOrderBean.depotOrderId
        // transportGoods is filled from grainName, the same source used for grainName below, so
        // both fields end up holding the same value.
        cargoInforBean.transportGoods = matchOrderBean.grainName
        cargoInforBean.historyDepotOrderId = matchOrderBean.historyDepotOrderId
        cargoInforBean.userId = matchOrderBean.userId
        cargoInforBean.grainVariety = matchOrderBean.grainVariety
        cargoInforBean.grainVarietyName = matchOrderBean.grainVarietyName
        cargoInforBean.grainName = matchOrderBean.grainName
        cargoInforBean.orderYear = matchOrderBean.orderYear
        cargoInforBean.orderGraingrade = matchOrderBean.orderGraingrade
        cargoInforBean.depotOrderNumber = matchOrderBean.depotOrderNumber
        cargoInforBean.depotOrderSurplusNumber = matchOrderBean.depotOrderSurplusNumber
        cargoInforBean.depotName = matchOrderBean.depotName
        cargoInforBean.sellUserName = matchOrderBean.sellUserName
        cargoInforBean.buyUserName = matchOrderBean.buyUserName
        cargoInforBean.crttime = matchOrderBean.crttime
        cargoInforBean.lmdtime = matchOrderBean.lmdtime
        // sendNum is copied last; no field depends on an earlier one, so the order of these
        // assignments does not matter.
        cargoInforBean.sendNum = matchOrderBean.sendNum
        return cargoInforBean
    }
}
