/*
 * Screen callbacks for the user center: loading user details, uploading the head picture and
 * changing sex each have a success callback and a failure callback that takes a message.
 */
package com.renrora.logisticsuser.activity.userCenter.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.UserDetailBean

interface UserCenterView : BaseView {

    //查询用户信息成功
    fun getUserDetailDataSuccess(userDetailBean: UserDetailBean)
    //查询用户信息失败
    fun getUserDetailDataFail(msg: String)

    fun upLoadUserHeadViewSuccess()

    fun upLoadUserHeadViewFail(msg: String)

    fun resetSexSuccess()

    fun resetSexFail(msg: String)
}
