/*
 * Wraps three order endpoints in one Retrofit service. Each public method passes the caller's
 * parameter map to the matching NetService call, then hands the resulting Observable and the
 * caller's Observer to setSubscribe, which is inherited from BaseNetWork. The two lookups return
 * BaseResponse2, and the delete returns BaseResponse.
 */
package com.renrora.logisticsuser.activity.cargoInformation.model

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

class CargoInforModel : BaseNetWork() {
    /**
     * Built once for each model from the inherited retrofit instance; every presenter creates its
     * own CargoInforModel and so gets its own service.
     */
    val service: NetService = retrofit.create(NetService::class.java)

    //匹配电子订单信息
    fun matchingOrder(map: MutableMap<String, String>, observer: Observer<BaseResponse2>) {
        setSubscribe(service.matchingOrder(map), observer)
    }

    //匹配历史电子订单
    fun historyMatchingOrder(map: MutableMap<String, String>, observer: Observer<BaseResponse2>) {
        setSubscribe(service.historyMatchingOrder(map), observer)
    }

    //删除历史电子订单
    fun deleteMatchingOrder(map: MutableMap<String, String>, observer: Observer<BaseResponse>) {
        setSubscribe(service.deleteMatchingOrder(map), observer)
    }

    interface NetService {
        @GET("/userLogistics/matchingOrder")
        fun matchingOrder(@QueryMap map: MutableMap<String, String>): Observable<BaseResponse2>

        @GET("/userLogistics/historyMatchingOrder")
        fun historyMatchingOrder(@QueryMap map: MutableMap<String, String>): Observable<BaseResponse2>

        /**
         * Retrofit requires FormUrlEncoded whenever FieldMap is used, so the delete sends its map
         * as form body fields, while the two lookups above send theirs as URL query parameters.
         */
        @FormUrlEncoded
        @POST("/userLogistics/deleteMatchingOrder")
        fun deleteMatchingOrder(@FieldMap map: MutableMap<String, String>): Observable<BaseResponse>
    }
}
