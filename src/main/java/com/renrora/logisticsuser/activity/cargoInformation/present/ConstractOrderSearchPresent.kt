/*
 * Drives a view that lists previously matched orders. It pages through that history, deletes one
 * entry by its order number, and re-runs a match for a chosen number, all through a single
 * CargoInforModel. Every callback checks isViewAttached before touching the view, and every
 * subscription goes to addDisposable. Responses are split three ways: status 0 is success,
 * NET_TOKEN_INVI_1 or NET_TOKEN_INVI_2 calls view.goLogin, and any other status, like a transport
 * error, goes to the matching fail callback.
 */
package com.renrora.logisticsuser.activity.cargoInformation.present

import com.renrora.logisticsuser.activity.cargoInformation.bean.MatchOrderBean
import com.renrora.logisticsuser.activity.cargoInformation.model.CargoInforModel
import com.renrora.logisticsuser.activity.cargoInformation.view.ConstractOrderSearchView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.ConstractOrderSearchBean
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ConstractOrderSearchPresent : BasePresenter<ConstractOrderSearchView>() {
    private val model = CargoInforModel()

    /**
     * Both paging values go into the query as strings without any range or format check, so an
     * empty or non-numeric value reaches the server unchanged.
     */
    fun historyMatchingOrder(currentPage:String,pageSize:String){
        val map = mutableMapOf<String,String>()
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        model.historyMatchingOrder(map, object : Observer<BaseResponse2> {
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
                        // The message payload is round-tripped through JSON to get a typed
                        // ConstractOrderSearchBean, the same conversion CargoInforPresent uses for
                        // MatchOrderBean.
                        var returnData = gson.fromJson(gson.toJson(response), ConstractOrderSearchBean::class.java)
                        val contractIdList = mutableListOf<String>()
                        // Only depotOrderId is kept from each record, in the order the server
                        // returned them. For example, records with ids A and B become the list
                        // ["A", "B"]. An empty records list yields an empty list and is still
                        // reported as success.
                        for (item in returnData.records){
                            contractIdList.add(item.depotOrderId)
                        }
                        view.historyMatchingOrderSuccess(contractIdList)
                    }else if(t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2){
                        //NET_TOKEN_INVI_1、NET_TOKEN_INVI_2 跳转登录
                        view.goLogin()
                    } else {
                        view.historyMatchingOrderFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    view.historyMatchingOrderFail(e.message.toString())
                }
            }
        })
    }
    /**
     * position is never sent to the server. It is only echoed back through
     * deleteMatchingOrderSuccess, so the caller can tie the result to the item the request came
     * from.
     */
    fun deleteMatchingOrder(orderOutnum:String,position:Int){
        val map = mutableMapOf<String,String>()
        map["orderOutnum"] = orderOutnum
        model.deleteMatchingOrder(map, object : Observer<BaseResponse> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached) {
                    if (t.statusCode == 0) {
                        // Success carries no data from the response; the status code alone decides
                        // the outcome.
                        view.deleteMatchingOrderSuccess(position)
                    }else if(t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2){
                        view.goLogin()
                    } else {
                        // Unlike the BaseResponse2 paths, message is passed as-is here, without
                        // toString.
                        view.deleteMatchingOrderFail(t.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    view.deleteMatchingOrderFail(e.message.toString())
                }
            }
        })
    }
    /**
     * Same request as CargoInforPresent.matchingOrder, but status NET_TOKEN_INVI_1 or
     * NET_TOKEN_INVI_2 sends the user to login instead of reporting a failure.
     */
    fun matchingOrder(orderOutnum:String){
        val map = mutableMapOf<String,String>()
        map["orderOutnum"] = orderOutnum
        model.matchingOrder(map, object : Observer<BaseResponse2> {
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
                        // Same JSON round trip as in historyMatchingOrder, producing the
                        // MatchOrderBean that the view receives.
                        var returnData = gson.fromJson(gson.toJson(response), MatchOrderBean::class.java)
                        view.matchingOrderSuccess(returnData)
                    }else if(t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2){
                        view.goLogin()
                    } else {
                        view.matchingOrderFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    // A missing exception message reaches the view as the text "null", because
                    // Throwable.message is nullable.
                    view.matchingOrderFail(e.message.toString())
                }
            }
        })
    }
}
