/*
 * Callbacks that report whether issuing an order succeeded, passing a message string when it
 * failed.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment1.view

import com.renrora.logisticsuser.basemvp.BaseView

interface NeedCarsFragmentView:BaseView {
    fun issueOrderSuccess()
    fun issueOrderFail(string:String)
}
