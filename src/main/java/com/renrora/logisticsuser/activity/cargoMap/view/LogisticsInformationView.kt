/*
 * Callbacks through which logistics path loading and receipt confirmation each report success, or
 * failure with a message.
 */
package com.renrora.logisticsuser.activity.cargoMap.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.NetPathBean

/**
 * 类名: LogisticsInformationView
 * 描述: 物流信息
 */
interface LogisticsInformationView : BaseView {
    fun logisticsInformationSuccess(data: NetPathBean)
    fun logisticsInformationFail(msg: String)

    /**
     * Carries no data and only signals that the receipt was confirmed.
     */
    fun confirmReceiptSuccess()
    fun confirmReceiptFail(msg: String)
}
