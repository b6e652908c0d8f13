package com.renrora.logisticsuser.activity.cargoMap.view

import com.renrora.logisticsuser.basemvp.BaseView

/**
 * 类名: ReceiverCargoAddressView
 * 描述: 我要收货界面逻辑统一处理
 */
interface ReceiverCargoAddressView: BaseView {
}
