/*
 * Presenter for picking a driver: it loads a page of the user's drivers and adds a driver by phone
 * number, both through DriverModel. Each method sends a small parameter map, registers its
 * subscription with addDisposable, and calls the view only while isViewAttached is true. A
 * statusCode of 0 is success, the two invalid-token constants call goLogin, and any other code,
 * like a network error, reaches the matching failure callback with a message string.
 */
package com.renrora.logisticsuser.activity.driver.present

import com.renrora.logisticsuser.activity.driver.bean.DriverListBean
import com.renrora.logisticsuser.activity.driver.model.DriverModel
import com.renrora.logisticsuser.activity.driver.view.SelectDriverView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SelectDriverPresent : BasePresenter<SelectDriverView>() {
    private val model= DriverModel()

    /**
     * Both values go as query strings unchanged; for example, currentPage "1" with pageSize "10"
     * requests the first page. Paging arithmetic is left to the caller.
     */
    fun getDriverList(currentPage:String,pageSize:String){
        val map= mutableMapOf<String,String>()
        map["currentPage"]=currentPage
        map["pageSize"]=pageSize
        model.getDriverList(map,object : Observer<BaseResponse2>{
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
                            // The loosely typed payload is re-serialized to JSON and parsed as
                            // DriverListBean, and only its records are kept. toMutableList hands
                            // the view a new mutable list.
                            val list=gson.fromJson(gson.toJson(message),DriverListBean::class.java).records
                            view.getDriverListSuccess(list.toMutableList())
                        }
                        // Invalid-token codes send the user to login instead of reporting a failure.
                        Constants.NET_TOKEN_INVI_1,Constants.NET_TOKEN_INVI_2->view.goLogin()
                        else-> {
                            view.getDriverListFail(t.message.toString())
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached){
                    view.getDriverListFail(e.message.toString())
                }
            }

        })
    }
    /**
     * Sends the phone number as the only form field. Success carries no data, so the view gets
     * only addDriverSuccess.
     */
    fun addDriver(phone:String){
        val map= mutableMapOf<String,String>()
        map["phone"]=phone
        model.addDriver(map, object : Observer<BaseResponse>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached){

                    when(t.statusCode){
                        0->{
                            view.addDriverSuccess()
                        }
                        Constants.NET_TOKEN_INVI_1,Constants.NET_TOKEN_INVI_2->view.goLogin()
                        else-> {
                            view.addDriverFail(t.message.toString())
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached){
                    // If the throwable has no message, the view is given the literal text "null".
                    view.addDriverFail(e.message.toString())
                }
            }

        })
    }
}
