/*
 * Wraps the saved-address REST endpoints. A Retrofit-generated NetService builds each request, and
 * each public method passes the resulting Observable and the caller's observer to setSubscribe
 * from BaseNetWork. Callers build the parameter map themselves. The list call sends the map as
 * query parameters on a GET, while add, edit and delete send it as form fields on a POST.
 */
package com.renrora.logisticsuser.activity.address.model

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

class AddressModel : BaseNetWork() {

    private val service: NetService

    init {
        // The service proxy is built once per AddressModel from the inherited retrofit instance
        // and reused by all four calls.
        service = retrofit.create(NetService::class.java)
    }

    /**
     * 获取收藏地址列表
     * @param map Map<String, String>
     * @param observer Observer<BaseResponse2>
     */
    fun getAddressList(
        map: Map<String, String>,
        observer: Observer<BaseResponse2>
    ) {
        // Only the list call answers with BaseResponse2; add, edit and delete use BaseResponse.
        setSubscribe(service.getAddressList(map), observer)
    }

    /**
     * 添加收藏的地址
     * @param map Map<String, String>
     * @param observer Observer<BaseResponse>
     */
    fun addAddress(
        map: Map<String, String>,
        observer: Observer<BaseResponse>
    ) {
        setSubscribe(service.addAddress(map), observer)
    }

    /**
     * 编辑收藏的地址
     * @param map Map<String, String>
     * @param observer Observer<BaseResponse>
     */
    fun editAddress(
        map: Map<String, String>,
        observer: Observer<BaseResponse>
    ) {
        setSubscribe(service.editAddress(map), observer)
    }

    /**
     * 删除收藏的地址
     * @param map Map<String, String>
     * @param observer Observer<BaseResponse>
     */
    fun deleteAddress(
        map: Map<String, String>,
        observer: Observer<BaseResponse>
    ) {
        setSubscribe(service.deleteAddress(map), observer)
    }


    interface NetService {
        @GET("/userLogistics/myAddress")
        fun getAddressList(@QueryMap map: Map<String, String>): Observable<BaseResponse2>

        @FormUrlEncoded
        @POST("/userLogistics/addAddress")
        fun addAddress(@FieldMap map: Map<String, String>): Observable<BaseResponse>

        @FormUrlEncoded
        @POST("/userLogistics/updateAddress")
        fun editAddress(@FieldMap map: Map<String, String>): Observable<BaseResponse>

        @FormUrlEncoded
        @POST("/userLogistics/delAddress")
        fun deleteAddress(@FieldMap map: Map<String, String>): Observable<BaseResponse>
    }
}
