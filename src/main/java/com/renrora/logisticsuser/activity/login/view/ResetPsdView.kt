/*
 * Callbacks reporting a verification-code request and a password reset, each failure carrying a
 * message.
 */
package com.renrora.logisticsuser.activity.login.view

import com.renrora.logisticsuser.basemvp.BaseView

interface ResetPsdView : BaseView {

    fun getVerCodeSuccess()

    fun getVerCodeFail(string: String)

    fun resetPasswordSuccess()

    fun resetPasswordFail(string: String)
}
