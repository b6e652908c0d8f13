/*
 * Fetches the history trajectory for a logistics number through OrderModel and reports it to
 * LogisticsInformationWithBindHistoryView. The request map holds the single key logisticsNumber.
 * The Observer registers its Disposable, ignores replies once the view detaches, and converts a
 * success payload into HistoryTrajectoryDTO before passing it on.
 */
package com.renrora.logisticsuser.activity.cargoMap.present

import com.renrora.logisticsuser.activity.cargoMap.bean.HistoryTrajectoryDTO
import com.renrora.logisticsuser.activity.cargoMap.view.LogisticsInformationWithBindHistoryView
import com.renrora.logisticsuser.activity.order.model.OrderModel
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LogisticsInformationWithBindHistoryPresent : BasePresenter<LogisticsInformationWithBindHistoryView>() {

    private val model = OrderModel()

    fun getHishtoryLogisticsInfo(logisticsNumber :String) {
        val map = LinkedHashMap<String, String>()
        map["logisticsNumber"] = logisticsNumber
        model.getHishtoryLogisticsInfo(map, object : Observer<BaseResponse2> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                // Results are dropped when no view is attached, so a late reply never reaches a
                // detached view.
                if (isViewAttached) {
                    // 0 parses the payload, NET_TOKEN_INVI_1 or NET_TOKEN_INVI_2 route to login, and
                    // other codes report the server message.
                    when (t.statusCode) {
                        /**请求成功 */
                        0 -> {
                            val message = t.message
                            val gson = Gson()
                            // Round-trips message through Gson to map the loosely typed payload
                            // onto HistoryTrajectoryDTO. A null message yields a null DTO, which
                            // is still passed to the success callback.
                            val historyTrajectoryDTO = gson.fromJson(gson.toJson(message),HistoryTrajectoryDTO::class.java)
                            view.getHishtoryLogisticsInfoSuccess(historyTrajectoryDTO)
                        }
                        Constants.NET_TOKEN_INVI_1, Constants.NET_TOKEN_INVI_2 -> {
                           view.goLogin()
                        }
                        else -> {
                            view.getHishtoryLogisticsInfoFail(t.message.toString())
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    // Errors from the observable use the same failure callback as non-zero status
                    // codes. A missing error message arrives as the text null.
                    view.getHishtoryLogisticsInfoFail(e.message.toString())
                }
            }

            override fun onComplete() {
            }
        })
    }
}
