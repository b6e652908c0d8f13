/*
 * The same two order-issuing callbacks, success and failure with a message, for another view.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment1.view

import com.renrora.logisticsuser.basemvp.BaseView

interface NewNeedCarsView:BaseView {
    fun issueOrderSuccess()
    fun issueOrderFail(string:String)
}
