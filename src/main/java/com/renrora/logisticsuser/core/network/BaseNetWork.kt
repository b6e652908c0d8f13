/*
 * Base of the network models. Each instance builds a Retrofit with Gson conversion and RxJava2
 * calls on one shared OkHttpClient. setSubscribe runs a request off the main thread and delivers
 * its result on the main thread.
 */
package com.renrora.logisticsuser.core.network

import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.constants.Constants
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the models. The base URL is the system property "backend.url" (ending in "/") when set,
 * otherwise Constants.BASE_URL. Every request carries the login token in the header "token".
 */
open class BaseNetWork {

    companion object {
        /**
         * The interceptor reads the token at each request, so a login or logout takes effect
         * without rebuilding the client. With no application instance the header is empty.
         */
        private val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                    .header("token", MyApplication.getInstance()?.userToken ?: "").build())
            }
            .build()
    }

    @JvmField
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("backend.url") ?: Constants.BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun getRetrofit(): Retrofit = retrofit

    /**
     * 网络请求在io线程执行，结果回到主线程
     */
    fun <T> setSubscribe(observable: Observable<T>, observer: Observer<T>) {
        // subscribeOn sets where the request executes, and observeOn sets where the observer's
        // callbacks run.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
