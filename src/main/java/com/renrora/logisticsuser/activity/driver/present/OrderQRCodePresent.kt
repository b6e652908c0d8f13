/*
 * Presenter bound to OrderQRCodeView that adds nothing to BasePresenter.
 */
package com.renrora.logisticsuser.activity.driver.present

import com.renrora.logisticsuser.activity.driver.view.OrderQRCodeView
import com.renrora.logisticsuser.basemvp.BasePresenter

class OrderQRCodePresent : BasePresenter<OrderQRCodeView>() {
}
