/*
 * Requests one page of the user's orders through OrderModel and passes the outcome to
 * MyOrdersFragmentView. getOrderData builds the query map and subscribes an RxJava Observer,
 * registering the subscription through addDisposable. Responses and errors reach the view only
 * while isViewAttached is true. A statusCode of 0 delivers the parsed record list, either token
 * constant calls goLogin, and any other code reports a failure string.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment2.present

import com.renrora.logisticsuser.activity.home.fragment.userFragment2.view.MyOrdersFragmentView
import com.renrora.logisticsuser.activity.order.model.OrderModel
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.OrderListBean
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.renrora.logisticsuser.constants.Constants
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MyOrdersFragmentPresent : BasePresenter<MyOrdersFragmentView>() {

    private val model = OrderModel()

    /**
     * Page number and size are passed through unchanged as strings; type defaults to "1" when a
     * caller omits it.
     */
    fun getOrderData(currentPage: String, pageSize: String, type: String = "1") {
        val map = mutableMapOf<String, String>()
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        map["type"] = type
        model.getOrderData(map, object : Observer<BaseResponse2> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if (isViewAttached){
                    when (t.statusCode) {
                        0 -> {
                            val message = t.message
                            // The message payload is serialized back to JSON and parsed as
                            // OrderListBean, so whatever shape Gson produced becomes the typed
                            // bean whose records go to the view.
                            val listBean =
                                Gson().fromJson(Gson().toJson(message), OrderListBean::class.java)
                            val records = listBean.records
                            view.getOrderDataSuccess(records)
                        }
                        Constants.NET_TOKEN_INVI_1, Constants.NET_TOKEN_INVI_2 -> view.goLogin(false)
                        else -> view.getOrderDataFail(
                            t.message.toString()
                        )
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached){
                    // A null exception message reaches the view as the literal text "null" through
                    // toString.
                    view.getOrderDataFail(e.message.toString())
                }
            }

        })
    }

}
