/*
 * Sends driver-order requests through OrderModel and routes each reply to
 * LogisticsInformationView. Each public method builds a one-entry parameter map keyed
 * driverOrderId, subscribes an anonymous Observer and registers its Disposable with the presenter.
 * Replies reach the view only while it is attached. logisticsInformation maps a success payload
 * into NetPathBean, while confirmReceipt only signals success. Both methods send the two
 * token-expiry codes to login.
 */
package com.renrora.logisticsuser.activity.cargoMap.present

import com.renrora.logisticsuser.activity.cargoMap.view.LogisticsInformationView
import com.renrora.logisticsuser.activity.order.model.OrderModel
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.NetPathBean
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LogisticsInformationPresent : BasePresenter<LogisticsInformationView>() {

    /**
     * Each presenter instance owns its own OrderModel, which both requests share.
     */
    private val model = OrderModel()

    fun logisticsInformation(driverOrderId :String) {
        val map = LinkedHashMap<String, String>()
        map["driverOrderId"] = driverOrderId
        model.logisticsInformation(map, object : Observer<BaseResponse2> {
            override fun onSubscribe(d: Disposable) {
                // The subscription goes to BasePresenter's addDisposable as soon as it starts, so
                // the request is tracked before any reply arrives.
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                // A reply that arrives after the view has detached is dropped without touching the
                // view.
                if (isViewAttached) {
                    // Status 0 is success; NET_TOKEN_INVI_1 and NET_TOKEN_INVI_2 send the user to log
                    // in; any other code is shown as a failure with the server message.
                    when (t.statusCode) {
                        /**请求成功 */
                        0 -> {
                            val message = t.message
                            val gson = Gson()
                            // The already-parsed message is written back to JSON and read as
                            // NetPathBean. A null message becomes the JSON text null, which Gson
                            // reads back as a null bean.
                            val netPathBean = gson.fromJson(gson.toJson(message),NetPathBean::class.java)
                            view.logisticsInformationSuccess(netPathBean)
                        }
                        Constants.NET_TOKEN_INVI_1, Constants.NET_TOKEN_INVI_2 -> {
                           view.goLogin()
                        }
                        else -> {
                            view.logisticsInformationFail(t.message.toString())
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    // A throwable without a message reaches the view as the text null, because
                    // toString is called on the nullable message.
                    view.logisticsInformationFail(e.message.toString())
                }
            }

            override fun onComplete() {
            }
        })
    }


    /**
     * Follows the same request pattern as logisticsInformation, but no payload is read from the
     * BaseResponse on success.
     */
    fun confirmReceipt(driverOrderId :String) {
        val map = LinkedHashMap<String, String>()
        map["driverOrderId"] = driverOrderId
        model.confirmReceipt(map, object : Observer<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached) {
                    when (t.statusCode) {
                        /**请求成功 */
                        0 -> {
                            view.confirmReceiptSuccess()
                        }
                        Constants.NET_TOKEN_INVI_1, Constants.NET_TOKEN_INVI_2 -> {
                            view.goLogin()
                        }
                        else -> {
                            view.confirmReceiptFail(t.message.toString())
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    view.confirmReceiptFail(e.message.toString())
                }
            }

            override fun onComplete() {
            }
        })
    }

}
