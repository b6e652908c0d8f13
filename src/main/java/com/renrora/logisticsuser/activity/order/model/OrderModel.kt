/*
 * Wraps the order and logistics HTTP endpoints for the user side. Each public method takes a
 * string map of request parameters and an RxJava Observer, gets an Observable from the
 * Retrofit-generated NetService, and passes both to the inherited setSubscribe, so results reach
 * the caller only through that observer. Calls typed BaseResponse (issue, cancel, confirm, delay,
 * appoint) return a plain response. Calls typed BaseResponse2 (order lists, details, logistics
 * info, delay days) return the richer response.
 */
package com.renrora.logisticsuser.activity.order.model

import com.renrora.logisticsuser.core.network.BaseNetWork
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import io.reactivex.Observable
import io.reactivex.Observer
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

class OrderModel : BaseNetWork() {

    /**
     * Created once per OrderModel from the retrofit instance inherited from BaseNetWork. The
     * request paths and HTTP methods come only from the annotations on NetService.
     */
    val service: NetService = retrofit.create(NetService::class.java)

    /**
     * For this POST, the map entries are sent as form fields in the request body, not in the URL.
     */
    fun issueOrder(map:Map<String, String>,observer : Observer<BaseResponse>) = setSubscribe(service.issueOrder(map), observer)
    fun getOrderData(map:Map<String, String>,observer : Observer<BaseResponse2>) = setSubscribe(service.getOrderData(map), observer)
    fun getOrderDetail(map:Map<String, String>,observer : Observer<BaseResponse2>) = setSubscribe(service.getOrderDetail(map), observer)


    fun cancleOrder(map:Map<String, String>,observer : Observer<BaseResponse>) = setSubscribe(service.cancleOrder(map), observer)
    fun cancleDriverOrder(map:Map<String, String>,observer : Observer<BaseResponse>) = setSubscribe(service.cancleDriverOrder(map), observer)

    /**
     * Goes to the same orderList endpoint as getOrderData. The two differ only in which search
     * keys the caller puts into the map.
     */
    fun getOrderDataWithSearch(map:Map<String, String>,observer : Observer<BaseResponse2>) = setSubscribe(service.getOrderDataWithSearch(map), observer)

    fun logisticsInformation(map:Map<String, String>,observer : Observer<BaseResponse2>) = setSubscribe(service.logisticsInformation(map), observer)

    fun confirmReceipt(map:Map<String, String>,observer : Observer<BaseResponse>) = setSubscribe(service.confirmReceipt(map), observer)

    fun orderDelay(map:Map<String, String>,observer : Observer<BaseResponse>) = setSubscribe(service.orderDelay(map), observer)
    fun appointDriver(map:Map<String, String>,observer : Observer<BaseResponse>) = setSubscribe(service.appointDriver(map), observer)
    fun getDelayDay(map:Map<String, String>,observer : Observer<BaseResponse2>) = setSubscribe(service.getDelayDay(map), observer)

    fun getHishtoryLogisticsInfo(map:Map<String, String>,observer : Observer<BaseResponse2>) = setSubscribe(service.getHishtoryLogisticsInfo(map), observer)

    fun getLogisticsInfo(map:Map<String, String>,observer : Observer<BaseResponse2>) = setSubscribe(service.getLogisticsInfo(map), observer)

    interface NetService {
        // FormUrlEncoded is required whenever FieldMap is used; Retrofit rejects a FieldMap
        // parameter without it.
        @FormUrlEncoded
        @POST("/userLogistics/issueOrder")
        fun issueOrder(@FieldMap params: Map<String, String>): Observable<BaseResponse>


        // QueryMap entries are appended to the URL, e.g. {"page":"1"} gives
        // /userLogistics/orderList?page=1. Because the path starts with "/", it resolves against
        // the host root of the base URL.
        @GET("/userLogistics/orderList")
        fun getOrderData(@QueryMap params : Map<String,String>): Observable<BaseResponse2>

        @GET("/userLogistics/orderDetail")
        fun getOrderDetail(@QueryMap params : Map<String,String>): Observable<BaseResponse2>

        @FormUrlEncoded
        @POST("/userLogistics/cancelOrder")
        fun cancleOrder(@FieldMap params: Map<String, String>) : Observable<BaseResponse>


        @FormUrlEncoded
        @POST("/userLogistics/cancelDriverOrder")
        fun cancleDriverOrder(@FieldMap params: Map<String, String>) : Observable<BaseResponse>

        @GET("/userLogistics/orderList")
        fun getOrderDataWithSearch(@QueryMap params : Map<String,String>): Observable<BaseResponse2>

        @GET("/userLogistics/logisticsInformation")
        fun logisticsInformation(@QueryMap params : Map<String,String>): Observable<BaseResponse2>

        @FormUrlEncoded
        @POST("/userLogistics/confirmReceipt")
        fun confirmReceipt(@FieldMap params: Map<String, String>) : Observable<BaseResponse>

        // A GET that still returns the plain BaseResponse, so its parameters travel in the query
        // string.
        @GET("/userLogistics/orderDelay")
        fun orderDelay(@QueryMap params : Map<String,String>): Observable<BaseResponse>


        // Lives under /bind rather than /userLogistics, but uses the same query-map convention.
        @GET("/bind/getLogisticsInfo")
        fun getLogisticsInfo(@QueryMap params : Map<String,String>): Observable<BaseResponse2>

        @GET("/bind/getHishtoryLogisticsInfo")
        fun getHishtoryLogisticsInfo(@QueryMap params : Map<String,String>): Observable<BaseResponse2>



        @GET("/userLogistics/appointDriver")
        fun appointDriver(@QueryMap params : Map<String,String>): Observable<BaseResponse>

        @GET("/userLogistics/getDelayDay")
        fun getDelayDay(@QueryMap params : Map<String,String>): Observable<BaseResponse2>

    }
}
