/*
 * Callbacks reporting a code request, a code check whose success carries a uuid string, and a
 * phone update, each failure with a message.
 */
package com.renrora.logisticsuser.activity.login.view

import com.renrora.logisticsuser.basemvp.BaseView

interface ResetAccountView : BaseView {

    fun getVerCodeSuccess()

    fun getVerCodeFail(string: String)

    fun verifyCodeSuccess(uuid: String)

    fun verifyCodeFail(string: String)


    fun updatePhoneSuccess()

    fun updatePhoneFail(string: String)
}
