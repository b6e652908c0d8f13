/*
 * Callbacks a presenter uses to report a password login and a user-detail fetch: the returned bean
 * on success, a message string on failure.
 */
package com.renrora.logisticsuser.activity.login.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.LoginUserDataBean
import com.renrora.logisticsuser.bean.UserDetailBean

interface LoginView : BaseView {


    fun loginWithPsdSuccess(loginUserDataBean: LoginUserDataBean)

    fun loginWithPsdFail(string: String)


    fun getUserDetailDataSuccess(userDetailBean: UserDetailBean)

    fun getUserDetailDataFail(string: String)



}
