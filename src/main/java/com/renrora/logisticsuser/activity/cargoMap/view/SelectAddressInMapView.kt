package com.renrora.logisticsuser.activity.cargoMap.view

import com.renrora.logisticsuser.basemvp.BaseView

/**
 * 类名: SelectAddressInMapView
 * 描述: 地图上选择地址
 */
interface SelectAddressInMapView : BaseView {
}
