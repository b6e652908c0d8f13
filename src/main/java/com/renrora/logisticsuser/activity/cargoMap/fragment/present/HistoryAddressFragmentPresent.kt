/*
 * Fetches the history address list for HistoryAddressFragmentView through AddressModel with type
 * "1" and parses it into CollectionAddressData, the same item type the collection presenter uses.
 * Results reach the view only while it is attached, and the subscription is handed to
 * addDisposable so the base presenter can track it.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment.present

import com.renrora.logisticsuser.activity.address.model.AddressModel
import com.renrora.logisticsuser.activity.cargoMap.fragment.view.HistoryAddressFragmentView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.CollectionAddressData
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HistoryAddressFragmentPresent : BasePresenter<HistoryAddressFragmentView>() {

    private val model = AddressModel()


    /**
     * 获取地址列表
     */
    fun getAddressList() {
        val params = mutableMapOf<String,String>()
        params["type"] = "1"
        model.getAddressList(params, object : Observer<BaseResponse2> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if(isViewAttached){
                    when {
                        t.statusCode == 0 -> {
                            // The payload is serialized again and parsed with a TypeToken, so Gson
                            // builds a typed MutableList rather than untyped maps.
                            val data = t.message
                            val gson = Gson()
                            val realData = gson.fromJson<MutableList<CollectionAddressData>>(
                                gson.toJson(data), object : TypeToken<MutableList<CollectionAddressData>>() {}.type
                            )
                            view.getAddressListSuccess(realData)
                        }
                        // NET_TOKEN_INVI_1 and NET_TOKEN_INVI_2 route to login. Any other non-zero
                        // code is shown as a failure.
                        t.statusCode==Constants.NET_TOKEN_INVI_1||t.statusCode==Constants.NET_TOKEN_INVI_2 -> view.goLogin()
                        else -> view.getAddressListFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if(isViewAttached){
                    // Network errors take the same failure path as non-zero status codes, using
                    // the exception message.
                    view.getAddressListFail(e.message.toString())
                }
            }

            // Nothing runs on completion, because every outcome is handled in onNext or onError.
            override fun onComplete() {
            }

        })
    }
}
