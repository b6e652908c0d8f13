/*
 * Wraps the driver HTTP endpoints: a Retrofit interface declares four calls, and each public
 * method builds the matching Observable from that service and passes it, with the caller's
 * Observer, to setSubscribe from BaseNetWork. The list and detail calls send their map as query
 * parameters and answer with BaseResponse2. The add and delete calls send it as form-encoded POST
 * fields and answer with BaseResponse. Callers own the map contents; the model adds no keys of its
 * own.
 */
package com.renrora.logisticsuser.activity.driver.model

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

class DriverModel : BaseNetWork() {
    /**
     * Built once, when the model is constructed, so each presenter that creates its own
     * DriverModel holds its own service proxy from getRetrofit().
     */
    val service: NetService=getRetrofit().create(NetService::class.java)
    interface NetService{
        //获取司机列表
        @GET("/userLogistics/myDriverList")
        fun getDriverList(@QueryMap map: MutableMap<String,String>): Observable<BaseResponse2>
        //添加取消司机
        @FormUrlEncoded
        @POST("/userLogistics/addDriver")
        fun addDriver(@FieldMap map: MutableMap<String,String>): Observable<BaseResponse>
        // Takes the same form-field map shape as addDriver; DriverInfromationPresent fills it with
        // the single key userDriverId.
        @FormUrlEncoded
        @POST("/userLogistics/delDriver")
        fun delDriver(@FieldMap map: MutableMap<String,String>): Observable<BaseResponse>
        //获取司机详情
        @GET("/userLogistics/driverDetail")
        fun getDriverOrderDetail(@QueryMap map: MutableMap<String,String>): Observable<BaseResponse2>
    }

    fun getDriverList(map: MutableMap<String,String>, observer: Observer<BaseResponse2>){
        setSubscribe(service.getDriverList(map),observer)
    }
    fun addDriver(map: MutableMap<String,String>, observer: Observer<BaseResponse>){
        setSubscribe(service.addDriver(map),observer)
    }
    fun delDriver(map: MutableMap<String,String>, observer: Observer<BaseResponse>){
        setSubscribe(service.delDriver(map),observer)
    }
    fun getDriverOrderDetail(map: MutableMap<String,String>, observer: Observer<BaseResponse2>){
        setSubscribe(service.getDriverOrderDetail(map),observer)
    }
}
