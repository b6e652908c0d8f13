/*
 * Callbacks reporting a verification-code request and a registration, each failure carrying a
 * message.
 */
package com.renrora.logisticsuser.activity.login.view

import com.renrora.logisticsuser.basemvp.BaseView

interface RegisterView : BaseView {

    fun getVerCodeSuccess()

    fun getVerCodeFail(string: String)

    fun goRegisterSuccess()

    fun goRegisterFail(string: String)
}
