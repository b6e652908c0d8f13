/*
 * Turns form input for a saved address into a request map, sends it through AddressModel and
 * reports the reply to the attached view. Both calls register their Disposable with the presenter.
 * Both check isViewAttached before touching the view, so a reply that arrives after the view
 * detaches is dropped. Edit differs from add only by the extra addressId key and by the view
 * callbacks it reports to.
 */
package com.renrora.logisticsuser.activity.address.present

import com.renrora.logisticsuser.activity.address.model.AddressModel
import com.renrora.logisticsuser.activity.address.view.AddCollectionAccressView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AddCollectionAccressPresent : BasePresenter<AddCollectionAccressView>() {

    /**
     * Each presenter owns one AddressModel, created together with the presenter.
     */
    private val model = AddressModel()


    /**
     * 添加地址
     */
    fun addAddress(
        address: String,
        longitudeAndLatitude: String,
        detailAddress: String,
        receiver: String,
        receiverPhone: String
    ) {
        // Keys must match the form field names the endpoint reads; an empty argument is still sent
        // as an empty field rather than left out.
        val map = mutableMapOf<String, String>().apply {
            put("address", address)
            put("longitudeAndLatitude", longitudeAndLatitude)
            put("detailAddress", detailAddress)
            put("receiver", receiver)
            put("receiverPhone", receiverPhone)
        }
        model.addAddress(map, object : Observer<BaseResponse> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                // Registering the subscription with the presenter keeps it alongside the
                // presenter's other subscriptions.
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached()) {
                    // 0 means success, and NET_TOKEN_INVI_1 and NET_TOKEN_INVI_2 send the user to
                    // login. Any other code shows the server message. A null message becomes the
                    // text "null" through toString().
                    when (t.statusCode) {
                        0 -> {
                            view.addAddressSuccess()
                        }
                        Constants.NET_TOKEN_INVI_1, Constants.NET_TOKEN_INVI_2 -> {//token校验失败  调取登录模块
                            view.goLogin()
                        }

                        else -> {
                            view.addAddressFail(t.message.toString())
                        }
                    }
                }
            }

            // Network and parsing failures arrive here instead of in onNext; a Throwable without a
            // message reaches the view as the text "null".
            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    view.addAddressFail(e.message.toString())
                }

            }
        })

    }

    /**
     * 编辑地址
     */
    fun editAddress(
        addressId: String,
        address: String,
        longitudeAndLatitude: String,
        detailAddress: String,
        receiver: String,
        receiverPhone: String
    ) {
        val map = mutableMapOf<String, String>().apply {
            // addressId selects which saved address the server updates; the other five keys are
            // the same as in addAddress.
            put("addressId", addressId)
            put("address", address)
            put("longitudeAndLatitude", longitudeAndLatitude)
            put("detailAddress", detailAddress)
            put("receiver", receiver)
            put("receiverPhone", receiverPhone)
        }
        model.editAddress(map, object : Observer<BaseResponse> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached()) {
                    // Uses the same status-code handling as addAddress but reports to the edit
                    // callbacks.
                    when (t.statusCode) {
                        0 -> {
                            view.editAddressSuccess()
                        }
                        Constants.NET_TOKEN_INVI_1, Constants.NET_TOKEN_INVI_2 -> {//token校验失败  调取登录模块
                            view.goLogin()
                        }

                        else -> {
                            view.editAddressFail(t.message.toString())
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    view.editAddressFail(e.message.toString())
                }

            }
        })

    }


}
