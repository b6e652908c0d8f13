/*
 * Presenter for the driver order information screen: it cancels a driver order through OrderModel
 * rather than DriverModel, and reports the outcome to DriverOrderInformationView. The request's
 * subscription is registered with addDisposable. Results reach the view only while isViewAttached
 * is true. Network errors and non-zero, non-token status codes both end in cancleDriverOrderFail,
 * so the view handles one failure path.
 */
package com.renrora.logisticsuser.activity.driver.present

import com.renrora.logisticsuser.activity.driver.view.DriverOrderInformationView
import com.renrora.logisticsuser.activity.order.model.OrderModel
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DriverOrderInformationPresent : BasePresenter<DriverOrderInformationView>() {
        private val model=OrderModel()
        /**
         * Posts driverOrderId as the only parameter. Each call opens a new subscription, so
         * repeated taps send repeated cancel requests.
         */
        fun cancleDriverOrder(driverOrderId:String){
                val map= mutableMapOf<String,String>()
                map["driverOrderId"]=driverOrderId
                model.cancleDriverOrder(map,object : Observer<BaseResponse>{
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                                addDisposable(d)
                        }

                        override fun onNext(t: BaseResponse) {
                                if (isViewAttached){

                                        // 0 is success, invalid-token codes go to login, and every
                                        // other code reports the server message as a failure.
                                        when(t.statusCode){
                                                0->{
                                                        view.cancleDriverOrderSuccess()
                                                }
                                                Constants.NET_TOKEN_INVI_1,Constants.NET_TOKEN_INVI_2->view.goLogin()
                                                else-> {
                                                        view.cancleDriverOrderFail(t.message.toString())
                                                }
                                        }
                                }
                        }

                        override fun onError(e: Throwable) {
                                if (isViewAttached){
                                        // A missing exception message becomes the text "null"
                                        // through toString on the nullable String.
                                        view.cancleDriverOrderFail(e.message.toString())
                                }
                        }

                })
        }
}
