/*
 * Drives two requests for LogisticsInformationWithBindView through one OrderModel: confirming
 * receipt of a driver order and loading the trajectory for a logistics number. Both build a
 * one-key parameter map, register the subscription via addDisposable, skip every callback once the
 * view detaches, and route the token-expiry codes to goLogin. Only getLogisticsInfo reads a
 * payload, which it converts to HistoryTrajectoryDTO. confirmReceipt reports success with no
 * payload.
 */
package com.renrora.logisticsuser.activity.cargoMap.present

import com.renrora.logisticsuser.activity.cargoMap.bean.HistoryTrajectoryDTO
import com.renrora.logisticsuser.activity.cargoMap.view.LogisticsInformationWithBindView
import com.renrora.logisticsuser.activity.order.model.OrderModel
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LogisticsInformationWithBindPresent : BasePresenter<LogisticsInformationWithBindView>() {

    /**
     * One OrderModel per presenter instance, used by both requests.
     */
    private val model = OrderModel()


    /**
     * Confirms receipt for the driver order: 0 succeeds, NET_TOKEN_INVI_1 or NET_TOKEN_INVI_2 force
     * login, and any other code fails with the server text.
     */
    fun confirmReceipt(driverOrderId :String) {
        val map = LinkedHashMap<String, String>()
        map["driverOrderId"] = driverOrderId
        model.confirmReceipt(map, object : Observer<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                // Guards every view call so that a reply arriving after detachment is discarded.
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
                    // Errors raised by the observable use the same failure callback as server
                    // error codes. A null error message shows as the text null.
                    view.confirmReceiptFail(e.message.toString())
                }
            }

            override fun onComplete() {
            }
        })
    }


    /**
     * Calls OrderModel.getLogisticsInfo rather than the history call used by
     * LogisticsInformationWithBindHistoryPresent, yet decodes the reply into the same
     * HistoryTrajectoryDTO type.
     */
    fun getLogisticsInfo(logisticsNumber :String) {
        val map = LinkedHashMap<String, String>()
        map["logisticsNumber"] = logisticsNumber
        model.getLogisticsInfo(map, object : Observer<BaseResponse2> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if (isViewAttached) {
                    when (t.statusCode) {
                        /**请求成功 */
                        0 -> {
                            val message = t.message
                            val gson = Gson()
                            // Gson re-serializes the loosely typed message and reads it as
                            // HistoryTrajectoryDTO. A null message gives a null DTO.
                            val historyTrajectoryDTO = gson.fromJson(gson.toJson(message),HistoryTrajectoryDTO::class.java)
                            view.getLogisticsInfoSuccess(historyTrajectoryDTO)
                        }
                        Constants.NET_TOKEN_INVI_1, Constants.NET_TOKEN_INVI_2 -> {
                            view.goLogin()
                        }
                        else -> {
                            // Any status other than 0 and the two token codes ends here, with the
                            // server message passed on as text.
                            view.getLogisticsInfoFail(t.message.toString())
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    view.getLogisticsInfoFail(e.message.toString())
                }
            }

            override fun onComplete() {
            }
        })
    }

}
