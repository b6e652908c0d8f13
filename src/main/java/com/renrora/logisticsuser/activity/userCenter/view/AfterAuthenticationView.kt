/*
 * Screen callbacks for authentication: picture upload, submitting authentication and loading user
 * details each get a success callback and a failure callback.
 */
package com.renrora.logisticsuser.activity.userCenter.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.UserDetailBean

interface AfterAuthenticationView : BaseView {

    /**
     * This is the upload failure callback, and it receives the error message.
     */
    fun upLoadPictureString(msg: String)//失败

    //上传图片
    fun upLoadPictureSuccess(pictures: List<String>)

    fun goAuthenticationSuccess()//认证请求成功

    fun goAuthenticationFail(msg: String)//认证请求失败

    //查询用户信息成功
    fun getUserDetailDataSuccess(userDetailBean: UserDetailBean)
    //查询用户信息失败
    fun getUserDetailDataFail(msg: String)
}
