package com.renrora.logisticsuser.activity.cargoMap.view

import com.renrora.logisticsuser.activity.cargoMap.bean.HistoryTrajectoryDTO
import com.renrora.logisticsuser.basemvp.BaseView

/**
 * 类名: LogisticsInformationWithBindView
 * 描述: 绑定服务中的路线
 */
interface LogisticsInformationWithBindView:BaseView {
    fun getLogisticsInfoSuccess(historyTrajectoryDTO: HistoryTrajectoryDTO)
    fun getLogisticsInfoFail(msg: String)

    /**
     * Receipt confirmation has its own callback pair.
     */
    fun confirmReceiptSuccess()
    fun confirmReceiptFail(msg: String)
}
