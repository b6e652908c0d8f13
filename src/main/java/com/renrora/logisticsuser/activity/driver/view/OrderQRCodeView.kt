package com.renrora.logisticsuser.activity.driver.view

import com.renrora.logisticsuser.basemvp.BaseView

/*
 *
 * 获取订单二维码 View
 *
 */
interface OrderQRCodeView : BaseView {



}
