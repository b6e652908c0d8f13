/*
 * Drives password login and the user-detail fetch for a LoginView. It builds the request maps,
 * calls LoginModel and turns the replies into view callbacks. In both flows a statusCode of 0
 * means success, and Gson turns the message payload into a typed bean before it reaches the view.
 * Any other code, or a transport error, becomes a fail callback with a text message. Every
 * subscription is registered through addDisposable, and nothing reaches the view unless
 * isViewAttached is true.
 */
package com.renrora.logisticsuser.activity.login.present

import com.renrora.logisticsuser.activity.login.model.LoginModel
import com.renrora.logisticsuser.activity.login.view.LoginView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.LoginUserDataBean
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LoginPresent: BasePresenter<LoginView>() {
    private val model = LoginModel()

    fun loginWithPsd(userName: String, passWord: String, userCID: String) {
        // Besides the three values from the caller, every login sends fixed userClient, userType
        // and code entries, so callers cannot vary them.
        val map = mutableMapOf(
                "userName" to userName,
                "passWord" to passWord,
                "userCID" to userCID,
                "userClient" to "2",
                "userType" to "1",
                "code" to "asdassfs"
        )
        model.loginWithPsd(map, object : Observer<BaseResponse2> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                // If the view has detached before the reply arrives, the result is dropped without
                // any callback.
                if (isViewAttached()) {
                    if (t.statusCode == 0) {
                        // The payload is untyped, so it is converted through JSON into the bean
                        val gson = Gson()
                        val json = gson.toJson(t.message)
                        val loginBean: LoginUserDataBean =
                                gson.fromJson(json, LoginUserDataBean::class.java)
                        getView().loginWithPsdSuccess(loginBean)

                    } else {
                        // On failure the same untyped message is stringified, so a structured
                        // payload reaches the view in its toString form rather than as a bean.
                        getView().loginWithPsdFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    // The exception message is nullable, and toString on null gives the text
                    // "null", so the view always receives some string.
                    getView().loginWithPsdFail(e.message.toString())
                }
            }

            override fun onComplete() {

            }

        })
    }

    fun getUserDetailData() {
        // The map is empty, so the userDetailById GET goes out with no query parameters added by
        // this presenter.
        val map = mutableMapOf<String, String>()
        model.getUserDetailData(map, object : Observer<BaseResponse2> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if (isViewAttached()) {
                    if (t.statusCode == 0) {
                        val gson = Gson()
                        val json = gson.toJson(t.message)
                        val userDetailBean: UserDetailBean =
                                gson.fromJson(json, UserDetailBean::class.java)
                        getView().getUserDetailDataSuccess(userDetailBean)

                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        // Either token-invalid status constant sends the user back to login
                        // instead of reporting a failure. Only this detail fetch has that branch,
                        // so loginWithPsd reports those codes as an ordinary failure.
                        getView().goLogin()
                    } else {
                        getView().getUserDetailDataFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    getView().getUserDetailDataFail(e.message.toString())
                }
            }

            override fun onComplete() {

            }

        })
    }
}
