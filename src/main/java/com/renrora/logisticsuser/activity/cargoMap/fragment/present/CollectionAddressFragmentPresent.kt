/*
 * Loads and deletes saved addresses for CollectionAddressFragmentView through AddressModel and
 * reports each outcome to the view. Both calls hand their Disposable to addDisposable and ignore
 * any response that arrives after the view is detached. A status code of 0 means success, either
 * token-invalid code sends the view to login, and any other code or a stream error becomes a
 * failure message. The list request asks for type "2", whereas the history presenter asks for "1".
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment.present

import com.renrora.logisticsuser.activity.address.model.AddressModel
import com.renrora.logisticsuser.activity.cargoMap.fragment.view.CollectionAddressFragmentView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.CollectionAddressData
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CollectionAddressFragmentPresent : BasePresenter<CollectionAddressFragmentView>() {

    private val model = AddressModel()


    /**
     * 获取地址列表
     */
    fun getAddressList() {
        val params = mutableMapOf<String,String>()
        params["type"] = "2"
        model.getAddressList(params, object : Observer<BaseResponse2> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if(isViewAttached){
                    when {
                        t.statusCode == 0 -> {
                            // On success the payload is in message. Writing it back to JSON and
                            // parsing it with a TypeToken yields a typed list, so a message
                            // holding two address objects becomes a two-item
                            // MutableList<CollectionAddressData>.
                            val data = t.message
                            val gson = Gson()
                            val realData = gson.fromJson<MutableList<CollectionAddressData>>(
                                gson.toJson(data), object : TypeToken<MutableList<CollectionAddressData>>() {}.type
                            )
                            view.getAddressListSuccess(realData)
                        }
                        // NET_TOKEN_INVI_1 and NET_TOKEN_INVI_2 both send the user to login instead
                        // of showing an error.
                        t.statusCode==Constants.NET_TOKEN_INVI_1||t.statusCode==Constants.NET_TOKEN_INVI_2 -> view.goLogin()
                        else -> view.getAddressListFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if(isViewAttached){
                    // If e.message is null, toString gives the text "null" as the failure message.
                    view.getAddressListFail(e.message.toString())
                }
            }

            override fun onComplete() {
            }

        })
    }


    /**
     * 删除地址
     */
    fun deleteAddress(addressId:String) {
        // Only the id is sent. On success the view is told without a new list, because this method
        // does not reload the addresses itself.
        val params = mutableMapOf<String,String>()
        params["addressId"] = addressId
        model.deleteAddress(params, object : Observer<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if(isViewAttached){
                    when {
                        t.statusCode == 0 -> view.deleteAddressSuccess()

                        // Same token handling as the list request.
                        t.statusCode==Constants.NET_TOKEN_INVI_1||t.statusCode==Constants.NET_TOKEN_INVI_2 -> view.goLogin()
                        else -> view.deleteAddressFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if(isViewAttached){
                    view.deleteAddressFail(e.message.toString())
                }
            }

            override fun onComplete() {
            }

        })
    }
}
