/*
 * Backs the order detail screen: it loads one order and its delay-day options, and sends cancel,
 * delay and driver-assignment requests through OrderModel, reporting each result to
 * OrderDetailView. Every request builds a string map, subscribes an inline Observer whose
 * Disposable goes to addDisposable, and touches the view only while it is attached. Status 0 means
 * success, the two invalid-token codes lead to goLogin, and any other code or a thrown error goes
 * to the matching Fail callback. getNewDateString is a local date helper that makes no request.
 */
package com.renrora.logisticsuser.activity.order.present

import com.renrora.logisticsuser.activity.order.model.OrderModel
import com.renrora.logisticsuser.activity.order.view.OrderDetailView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.OrderBean
import com.renrora.logisticsuser.bean.SelectDaysBean
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class OrderDetailPresent: BasePresenter<OrderDetailView>() {
    private val model = OrderModel()

    /**
     * Shifts a "yyyy-MM-dd HH:mm" timestamp by a number of days and formats it back in the same
     * pattern; a negative count moves it earlier. Calendar carries over month and year ends, so
     * adding 3 days to day 30 of a 31-day month gives day 2 of the next month at the same hour and
     * minute. parse reads from the start of the text, so trailing characters such as seconds are
     * ignored and dropped from the result. Text that cannot be parsed yields an empty string
     * instead of an exception.
     */
    fun getNewDateString(dateString: String, days: Int): String {
        return try {
            // 定义日期时间格式
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            // 解析原始日期字符串
            val orderEndDate = sdf.parse(dateString)
            // 创建Calendar对象
            val calendar = Calendar.getInstance()
            // 设置Calendar对象的时间
            calendar.time = orderEndDate
            // 增加或减少天数
            calendar.add(Calendar.DAY_OF_YEAR, days)
            // 获取新的日期字符串
            sdf.format(calendar.time)
        }catch (e: ParseException){
            ""
        }
    }

    fun getOrderDetail(orderId: String){
        val map = mutableMapOf<String,String>()
        map["orderId"] = orderId
        // The detail call uses BaseResponse2, whose message carries the order object on success.
        model.getOrderDetail(map,object: Observer<BaseResponse2> {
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
                        // The message is converted to JSON and read back as OrderBean, so the view
                        // receives a typed bean rather than the raw payload.
                        val bean = gson.fromJson(gson.toJson(orderData), OrderBean::class.java)
                        view.getOrderDetailSuccess(bean)
                    }else if(t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2){
                        view.goLogin()
                    }else{
                        // For a non-zero code the payload itself is turned into the failure text.
                        view.getOrderDetailFail(t.message.toString())
                    }

                }
            }

            override fun onError(e: Throwable) {
                // Errors from the request go to getOrderDetailFail; a missing exception message
                // arrives as the text "null".
                if(isViewAttached()){
                    view.getOrderDetailFail(e.message.toString())
                }
            }

        })
    }

    /**
     * Cancel, delay and driver assignment return BaseResponse with no payload, so success only
     * notifies the view. The invalid-token codes still lead to login.
     */
    fun cancleOrder(orderId: String){
        val map = mutableMapOf<String,String>()
        map["orderId"] = orderId
        model.cancleOrder(map,object: Observer<BaseResponse> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if(isViewAttached()){
                    if(t.statusCode == 0){
                        view.cancleOrderSuccess()
                    }else if(t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2){
                        view.goLogin()
                    }else{
                        view.cancleOrderFail(t.message.toString())
                    }

                }
            }

            override fun onError(e: Throwable) {
                if(isViewAttached()){
                    view.cancleOrderFail(e.message.toString())
                }
            }

        })
    }

    /**
     * days and endtime are sent side by side with no check here that they agree; getNewDateString
     * can derive an endtime from a current end time and a day count.
     */
    fun orderDelay(orderId: String,days: String,endtime: String,identificationId: String){
        val map = mutableMapOf<String,String>()
        map["orderId"] = orderId
        map["days"] = days
        map["endtime"] = endtime
        map["identificationId"] = identificationId
        model.orderDelay(map,object: Observer<BaseResponse> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if(isViewAttached()){
                    if(t.statusCode == 0){
                        view.orderDelaySuccess()
                    }else if(t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2){
                        view.goLogin()
                    }else{
                        view.orderDelayFail(t.message.toString())
                    }

                }
            }

            override fun onError(e: Throwable) {
                if(isViewAttached()){
                    view.orderDelayFail(e.message.toString())
                }
            }

        })
    }

    /**
     * driverIds is one string passed through unchanged, so several ids must already be combined
     * into it by the caller.
     */
    fun appointDriver(orderId: String,driverIds: String){
        val map = mutableMapOf<String,String>()
        map["orderId"] = orderId
        map["driverIds"] = driverIds
        model.appointDriver(map,object: Observer<BaseResponse> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if(isViewAttached()){
                    if(t.statusCode == 0){
                        view.appointDriverSuccess()
                    }else if(t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2){
                        view.goLogin()
                    }else{
                        view.appointDriverFail(t.message.toString())
                    }

                }
            }

            override fun onError(e: Throwable) {
                if(isViewAttached()){
                    view.appointDriverFail(e.message.toString())
                }
            }

        })
    }

    fun getDelayDay(orderId: String){
        val map = mutableMapOf<String,String>()
        map["orderId"] = orderId
        model.getDelayDay(map,object: Observer<BaseResponse2> {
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
                        // The anonymous TypeToken subclass keeps the List<SelectDaysBean> element
                        // type, which erasure would otherwise hide from Gson, so each entry is
                        // built as SelectDaysBean rather than a generic map.
                        var listType = object : TypeToken<List<SelectDaysBean>>() {}.type
                        val list = gson.fromJson<List<SelectDaysBean>>(gson.toJson(orderData), listType)
                        view.getDelayDaySuccess(list)
                    }else if(t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2){
                        view.goLogin()
                    }else{
                        view.getDelayDayFail(t.message.toString())
                    }

                }
            }

            override fun onError(e: Throwable) {
                if(isViewAttached()){
                    view.getDelayDayFail(e.message.toString())
                }
            }

        })
    }
}
