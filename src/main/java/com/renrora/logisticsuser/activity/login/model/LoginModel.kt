/*
 * Wraps one Retrofit endpoint interface for the login, registration, password and phone requests,
 * giving each presenter one call per request. Every public method takes a string parameter map and
 * an RxJava Observer. It asks the nested NetService for an Observable and passes both to the
 * inherited setSubscribe, which drives the observer callbacks from there. Requests whose reply
 * carries an untyped payload that callers convert into a bean are typed as BaseResponse2. The rest
 * use BaseResponse.
 */
package com.renrora.logisticsuser.activity.login.model

import com.renrora.logisticsuser.core.network.BaseNetWork
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import io.reactivex.Observable
import io.reactivex.Observer
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

class LoginModel: BaseNetWork() {
    /**
     * Built once per model instance from the base class's Retrofit. Each presenter creates its own
     * LoginModel, so each presenter also holds its own NetService proxy.
     */
    val service: NetService = getRetrofit().create(NetService::class.java)

    /**
     * The map's entries become the form fields of the appLogin POST. The observer receives the
     * reply, or the error, through setSubscribe.
     */
    fun loginWithPsd(map: Map<String, String>, observer: Observer<BaseResponse2>) {
        setSubscribe(service.loginWithPsd(map), observer)
    }

    fun getVerCode(map: Map<String, String>,observer: Observer<BaseResponse>) {
        setSubscribe(service.getVerCode(map), observer)
    }

    fun goRegister(map: Map<String, String>, observer: Observer<BaseResponse>) {
        setSubscribe(service.goRegister(map), observer)
    }

    fun resetPassword(map: Map<String, String>, observer: Observer<BaseResponse>) {
        setSubscribe(service.resetPassword(map), observer)
    }

    fun getUserDetailData(map: Map<String, String>, observer: Observer<BaseResponse2>) {
        setSubscribe(service.getUserDetailData(map), observer)
    }

    fun verifyCode(map: Map<String, String>, observer: Observer<BaseResponse>) {
        setSubscribe(service.verifyCode(map), observer)
    }

    fun updatePhone(map: Map<String, String>, observer: Observer<BaseResponse>) {
        setSubscribe(service.updatePhone(map), observer)
    }

    fun resetPsdWithPsd(map: Map<String, String>, observer: Observer<BaseResponse>) {
        setSubscribe(service.resetPsdWithPsd(map), observer)
    }

    interface NetService {
        @FormUrlEncoded
        @POST("/external/appLogin")
        fun loginWithPsd(
                @FieldMap map: Map<String, String>
        ): Observable<BaseResponse2>

        @GET("/external/getCode")
        fun getVerCode(
                @QueryMap map: Map<String, String>
        ): Observable<BaseResponse>

        @FormUrlEncoded
        @POST("/external/userAppLogOn")
        fun goRegister(
                @FieldMap map: Map<String, String>
        ): Observable<BaseResponse>

        @FormUrlEncoded
        @POST("/external/updatePassword")
        fun resetPassword(
                @FieldMap map: Map<String, String>
        ): Observable<BaseResponse>

        /**
         * Typed as BaseResponse2 because the caller converts the message payload into
         * UserDetailBean.
         */
        @GET("/users/userDetailById")
        fun getUserDetailData(
                @QueryMap map: Map<String, String>
        ): Observable<BaseResponse2>

        @FormUrlEncoded
        @POST("/users/verifyCode")
        fun verifyCode(
                @FieldMap map: Map<String, String>
        ): Observable<BaseResponse>

        @PUT("/users/updatePhone")
        fun updatePhone(
                @QueryMap map: Map<String, String>
        ): Observable<BaseResponse>

        @FormUrlEncoded
        @POST("/users/realNameAuth")
        fun resetPsdWithPsd(
                @FieldMap map: Map<String, String>
        ): Observable<BaseResponse>
    }
}
