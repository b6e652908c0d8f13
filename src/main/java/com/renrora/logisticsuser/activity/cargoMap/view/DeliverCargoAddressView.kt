package com.renrora.logisticsuser.activity.cargoMap.view

import com.renrora.logisticsuser.basemvp.BaseView

/**
 * 类名: DeliverCargoAddressView
 * 描述: 我要寄货界面逻辑统一处理
 */
interface DeliverCargoAddressView : BaseView {
}
