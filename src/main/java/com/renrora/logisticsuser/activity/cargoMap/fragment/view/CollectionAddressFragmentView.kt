/*
 * A presenter uses this callback contract to give a fragment its loaded list of
 * CollectionAddressData or a failure message, and to report whether deleting an address succeeded.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.CollectionAddressData

interface CollectionAddressFragmentView :BaseView{

    /**
     * 获取列表成功
     */
    fun getAddressListSuccess(dataList : List<CollectionAddressData>)
    /**
     * 获取列表失败
     */
    fun getAddressListFail(message: String)

    /**
     * 删除地址成功
     */
    fun deleteAddressSuccess()
    /**
     * 删除地址失败
     */
    fun deleteAddressFail(message: String)
}
