/*
 * Screen callbacks for loading user details and changing the nickname; each request has a success
 * callback and a failure callback that takes a message.
 */
package com.renrora.logisticsuser.activity.userCenter.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.UserDetailBean

interface ResetNameView : BaseView {

    //查询用户信息成功
    fun getUserDetailDataSuccess(userDetailBean : UserDetailBean)
    //查询用户信息失败
    fun getUserDetailDataFail(msg : String)

    fun resetNickNameSuccess()

    fun resetNickNameFail(msg : String)
}
