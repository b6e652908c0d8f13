/*
 * A presenter uses this callback contract to give a fragment a list of CollectionAddressData, or a
 * message string when loading fails.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment.view

import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.CollectionAddressData

interface HistoryAddressFragmentView :BaseView{

    /**
     * 获取列表成功
     */
    fun getAddressListSuccess(dataList : List<CollectionAddressData>)
    /**
     * 获取列表失败
     */
    fun getAddressListFail(message: String)

}
