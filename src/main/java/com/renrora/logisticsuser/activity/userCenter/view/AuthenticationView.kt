/*
 * Screen callbacks for authentication. A successful upload reports its picture list together with
 * an Int type, while submitting authentication and loading user details report success or a
 * failure message.
 */
package com.renrora.logisticsuser.activity.userCenter.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.UserDetailBean

interface AuthenticationView : BaseView {

    fun upLoadPictureString(msg : String)//失败

    //上传图片
    fun upLoadPictureSuccess(pictures : MutableList<String>, types : Int)

    fun goAuthenticationSuccess()//认证请求成功

    fun goAuthenticationFail(msg : String)//认证请求失败

    //查询用户信息成功
    fun getUserDetailDataSuccess(userDetailBean: UserDetailBean)
    //查询用户信息失败
    fun getUserDetailDataFail(msg: String)
}
