/*
 * Success and failure callbacks for resetPsdWithPsd, the failure carrying a message.
 */
package com.renrora.logisticsuser.activity.login.view

import com.renrora.logisticsuser.basemvp.BaseView

interface ResetPsdWithPsdView : BaseView {

    fun resetPsdWithPsdSuccess()

    fun resetPsdWithPsdFail(string: String)
}
