/*
 * Sends one order number through CargoInforModel.matchingOrder and reports the outcome to
 * CargoInforView. Status 0 turns the response message into a MatchOrderBean for
 * matchingOrderSuccess. Any other status, or a transport error, becomes a text message for
 * matchingOrderFail. Each subscription is handed to addDisposable, and the view is called only
 * while isViewAttached is true.
 */
package com.renrora.logisticsuser.activity.cargoInformation.present

import com.renrora.logisticsuser.activity.cargoInformation.bean.MatchOrderBean
import com.renrora.logisticsuser.activity.cargoInformation.model.CargoInforModel
import com.renrora.logisticsuser.activity.cargoInformation.view.CargoInforView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date

class CargoInforPresent : BasePresenter<CargoInforView>() {
    private val model = CargoInforModel()
    /**
     * Creates a new formatter on every call, so no formatter instance is shared. The pattern gives
     * a zero-padded, hyphen-separated year-month-day string, using the default locale and time
     * zone.
     */
    fun dateToString(date: Date):String{
        val formatter = SimpleDateFormat("yyyy-MM-dd",)
        return formatter.format(date)
    }
    fun matchingOrder(orderOutnum:String){
        val map = mutableMapOf<String,String>()
        map["orderOutnum"] = orderOutnum
        model.matchingOrder(map, object : Observer<BaseResponse2>{
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if (isViewAttached) {
                    if (t.statusCode == 0) {
                        val response = t.message
                        val gson = Gson()
                        // The payload in message is re-encoded to JSON and then decoded as
                        // MatchOrderBean, which turns whatever structure it was parsed into into
                        // the typed bean.
                        var returnData = gson.fromJson(gson.toJson(response), MatchOrderBean::class.java)

                        view.matchingOrderSuccess(returnData)
                    } else {
                        // On a non-zero status, the same message field is shown as error text; if
                        // it is null, toString yields the text "null".
                        view.matchingOrderFail(t.message.toString())
                    }
                }
            }

            // Throwable.message is nullable, so an exception without a message reaches the view as
            // the text "null".
            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    view.matchingOrderFail(e.message.toString())
                }
            }
        })
    }
}
