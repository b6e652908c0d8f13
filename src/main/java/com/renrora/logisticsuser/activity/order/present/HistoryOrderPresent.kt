/*
 * Loads pages of history orders, with or without a search condition, through OrderModel and
 * reports each result to HistoryOrderView. Both request methods build a string map, subscribe an
 * inline Observer, pass its Disposable to addDisposable, and call the view only while it is
 * attached. A status code of 0 yields the parsed records, the two invalid-token codes lead to
 * goLogin, and any other code or an error goes to a Fail callback.
 */
package com.renrora.logisticsuser.activity.order.present

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

import com.renrora.logisticsuser.activity.order.model.OrderModel
import com.renrora.logisticsuser.activity.order.view.HistoryOrderView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.OrderListBean
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HistoryOrderPresent: BasePresenter<HistoryOrderView>() {
    private val model = OrderModel()

    /**
     * Paging values are passed as strings and sent unchanged; type falls back to "2" when the
     * caller omits it.
     */
    fun getOrderData(currentPage: String,pageSize: String,type: String = "2"){
        val map = mutableMapOf<String,String>()
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        map["type"] = type
        model.getOrderData(map,object: Observer<BaseResponse2> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                // If the view has detached, the response is dropped without any callback.
                if(isViewAttached()){
                    if(t.statusCode == 0){
                        val orderData = t.message
                        val gson = Gson()
                        // The payload is written back to JSON and read again as OrderListBean,
                        // turning whatever object message was deserialised into a typed bean; only
                        // its records list reaches the view.
                        val bean = gson.fromJson(gson.toJson(orderData), OrderListBean::class.java)
                        view.getOrderDataSuccess(bean.records)
                    }else if(t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2){
                        view.goLogin()
                    }else{
                        view.getOrderDataFail(t.message.toString())
                    }

                }
            }

            override fun onError(e: Throwable) {
                if(isViewAttached()){
                    // The exception message is nullable, so a missing message reaches the view as
                    // the text "null".
                    view.getOrderDataFail(e.message.toString())
                }
            }

        })
    }

    /**
     * Same request as getOrderData plus the condition field, but results and errors go to the
     * separate WithSearch callbacks.
     */
    fun getOrderDataWithSearch(condition: String,currentPage: String,pageSize: String,type: String = "2"){
        val map = mutableMapOf<String,String>()
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        map["type"] = type
        map["condition"] = condition
        model.getOrderDataWithSearch(map,object: Observer<BaseResponse2> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if(isViewAttached()){
                    if(t.statusCode == 0){
                        val orderData = t.message
                        val gson = Gson()
                        val bean = gson.fromJson(gson.toJson(orderData), OrderListBean::class.java)
                        view.getOrderDataWithSearchSuccess(bean.records)
                    }else if(t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2){
                        view.goLogin()
                    }else{
                        view.getOrderDataWithSearchFail(t.message.toString())
                    }

                }
            }

            override fun onError(e: Throwable) {
                if(isViewAttached()){
                    view.getOrderDataWithSearchFail(e.message.toString())
                }
            }

        })
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(activity: Activity){
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Hiding is tried only when the input method is active and the focused view has a window
        // token; HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
        if (imm.isActive) {
            if (activity.currentFocus?.windowToken != null) {
                imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
}
