package com.renrora.logisticsuser.activity.address.view

import com.renrora.logisticsuser.basemvp.BaseView

/**
 * The presenter calls these only while attached. The Fail methods receive the server or exception
 * message.
 */
interface AddCollectionAccressView :BaseView{

    /**
     * 添加地址成功
     */
    fun addAddressSuccess()

    /**
     * 添加地址失败
     * @param msg String
     */
    fun addAddressFail(msg: String)

    /**
     * 编辑地址成功
     */
    fun editAddressSuccess()

    /**
     * 编辑地址失败
     * @param msg String
     */
    fun editAddressFail(msg: String)

}
