/*
 * Wraps the user-center HTTP endpoints. A Retrofit NetService is created once per model from the
 * retrofit instance inherited from BaseNetWork. Each public method builds one request Observable
 * and passes it, together with the caller's observer, to setSubscribe. Logout and real-name
 * updates answer with BaseResponse, while the two uploads and the user detail call answer with
 * BaseResponse2.
 */
package com.renrora.logisticsuser.activity.userCenter.model

import com.renrora.logisticsuser.core.network.BaseNetWork
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2

import io.reactivex.Observable
import io.reactivex.Observer

import okhttp3.MultipartBody

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

class UserCenterModel : BaseNetWork(){


    val service: NetService = retrofit.create(NetService::class.java)


    fun loginOut(observer: Observer<BaseResponse>){
        setSubscribe(service.loginOut(),observer)
    }



    fun upLoadUserHeadView(@Part part: MultipartBody.Part, observer: Observer<BaseResponse2>){
        setSubscribe(service.upLoadUserHeadView(part),observer)
    }


    fun upLoadPicture(@Part part: MultipartBody.Part, observer: Observer<BaseResponse2>){
        setSubscribe(service.upLoadPicture(part),observer)
    }


    fun getUserDetailData(map:Map<String,String>, observer: Observer<BaseResponse2>){
        setSubscribe(service.getUserDetailData(map),observer)
    }


    fun resetUserInfo(map:Map<String,String>,observer: Observer<BaseResponse>){
        setSubscribe(service.resetUserInfo(map),observer)
    }


    /**
     * Every path begins with a slash, so Retrofit resolves it from the host root of the base URL
     * and drops any path the base URL has.
     */
    interface NetService{

        @POST("/users/logout")
        fun loginOut() : Observable<BaseResponse>




        @Multipart
        @POST("/users/photoupload")
        fun upLoadUserHeadView(
            @Part file:MultipartBody.Part
        ): Observable<BaseResponse2>



        @Multipart
        @POST("/fileupload")
        fun upLoadPicture(
            @Part file:MultipartBody.Part
        ): Observable<BaseResponse2>

        /**
         * Each map entry becomes a URL query parameter; an empty map sends none.
         */
        @GET("/users/userDetailById")
        fun getUserDetailData(
            @QueryMap map:Map<String,String>
        ): Observable<BaseResponse2>

        /**
         * Each map entry is sent as a form-encoded field in the POST body.
         */
        @FormUrlEncoded
        @POST("/users/realNameAuth")
        fun resetUserInfo(
            @FieldMap map:Map<String,String>
        ): Observable<BaseResponse>
    }



}
