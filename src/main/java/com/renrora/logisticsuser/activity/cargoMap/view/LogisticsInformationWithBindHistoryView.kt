/*
 * Callbacks reporting the outcome of loading a past trajectory: success delivers a
 * HistoryTrajectoryDTO, and failure delivers a message string.
 */
package com.renrora.logisticsuser.activity.cargoMap.view

import com.renrora.logisticsuser.activity.cargoMap.bean.HistoryTrajectoryDTO
import com.renrora.logisticsuser.basemvp.BaseView

/**
 * 类名: LogisticsInformationWithBindHistoryView
 * 描述: 绑定服务中的路线历史
 */
interface LogisticsInformationWithBindHistoryView:BaseView {
    fun getHishtoryLogisticsInfoSuccess(data: HistoryTrajectoryDTO)
    fun getHishtoryLogisticsInfoFail(msg: String)
}
