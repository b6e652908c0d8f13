/*
 * Presenter for the driver information screen: it deletes a driver and loads a driver's detail
 * through DriverModel, then turns each response into one view callback. Both methods build a
 * one-entry parameter map and register the subscription with addDisposable in onSubscribe. In
 * onNext and onError they touch the view only while isViewAttached is true, so a result arriving
 * after detach is dropped. A statusCode of 0 counts as success, the two invalid-token constants
 * call goLogin, and every other code goes to the method's failure callback.
 */
package com.renrora.logisticsuser.activity.driver.present

import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.model.DriverModel
import com.renrora.logisticsuser.activity.driver.view.DriverInfromationView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DriverInfromationPresent : BasePresenter<DriverInfromationView>() {

    private val model= DriverModel()
    /**
     * Per response the view receives exactly one of delDriverSuccess, goLogin or delDriverFail. A
     * transport error also ends in delDriverFail.
     */
    fun delDriver(userDriverId:String){
        val map= mutableMapOf<String,String>()
        map["userDriverId"]=userDriverId
        model.delDriver(map,object : Observer<BaseResponse>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached){

                    // 0 is success, invalid-token codes send the user to login, and any other code
                    // shows the server message as the failure text.
                    when(t.statusCode){
                        0->{
                            view.delDriverSuccess()
                        }
                        Constants.NET_TOKEN_INVI_1,Constants.NET_TOKEN_INVI_2->view.goLogin()
                        else-> {
                            view.delDriverFail(t.message.toString())
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached){
                    // A Throwable with no message still yields text: toString on a null String
                    // gives "null".
                    view.delDriverFail(e.message.toString())
                }
            }

        })
    }
    /**
     * Sends driverId as the only query parameter to the detail endpoint.
     */
    fun getDriverOrderDetail(driverId:String){
        val map= mutableMapOf<String,String>()
        map["driverId"]=driverId
        model.getDriverOrderDetail(map,object : Observer<BaseResponse2>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if (isViewAttached){

                    when(t.statusCode){
                        0->{
                            val message=t.message
                            val gson=Gson()
                            // The payload arrives loosely typed, so it is serialized back to JSON
                            // and parsed again to get a typed DriverBean.
                            val bean=gson.fromJson(gson.toJson(message),DriverBean::class.java)
                            view.getDriverOrderDetailSuccess(bean)
                        }
                        Constants.NET_TOKEN_INVI_1,Constants.NET_TOKEN_INVI_2->view.goLogin()
                        else-> {
                            view.getDriverOrderDetailFail(t.message.toString())
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached){
                    view.getDriverOrderDetailFail(e.message.toString())
                }
            }

        })
    }
}
