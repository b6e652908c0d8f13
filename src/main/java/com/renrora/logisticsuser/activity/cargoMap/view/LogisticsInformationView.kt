package com.renrora.logisticsuser.activity.cargoMap.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.NetPathBean

/**
 * 类名: LogisticsInformationView
 * 描述: 物流信息
 */
interface LogisticsInformationView : BaseView {
    fun logisticsInformationSuccess(data: NetPathBean)
    /**
     * msg may be null, so implementations need a fallback text before showing it.
     */
    fun logisticsInformationFail(msg: String?)

    fun confirmReceiptSuccess()
    fun confirmReceiptFail(msg: String?)
}
