/*
 * Reports how logging out ended: success, or failure with a message.
 */
package com.renrora.logisticsuser.activity.userCenter.view

import com.renrora.logisticsuser.basemvp.BaseView

interface SettingView : BaseView {

    fun loginOutFail(msg: String)

    fun loginOutSuccess()

}
