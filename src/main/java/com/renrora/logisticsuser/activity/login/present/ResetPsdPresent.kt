/*
 * Drives the forgotten-password screen for a ResetPsdView. It requests a verification code for a
 * phone, then resets the password with that phone, the code and the new password. Both calls go
 * through LoginModel with a string map. A statusCode of 0 gives a success callback; other codes
 * and errors give a fail callback with the message. Results are delivered only while the view is
 * attached, and each subscription is handed to addDisposable.
 */
package com.renrora.logisticsuser.activity.login.present

import com.renrora.logisticsuser.activity.login.model.LoginModel
import com.renrora.logisticsuser.activity.login.view.ResetPsdView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.core.network.response.BaseResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ResetPsdPresent: BasePresenter<ResetPsdView>() {
    private val model = LoginModel()

    fun getVerCode(userPhone: String) {
        // The phone goes in as a query parameter, and the reply is reported to this presenter's
        // own view type.
        val map = mutableMapOf(
                "phone" to userPhone
        )
        model.getVerCode(map, object : Observer<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached()) {
                    if (t.statusCode == 0) {
                        getView().getVerCodeSuccess()
                    } else {
                        getView().getVerCodeFail(t.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    getView().getVerCodeFail(e.message.toString())
                }
            }

            override fun onComplete() {

            }

        })
    }

    fun resetPassword(userPhone: String, verificationCode: String, userPassword: String) {
        // The request keys differ from the parameter names: the phone is sent as account, the code
        // as verifyCode and the new password as inputPassword. A fixed userType of 1 is added, all
        // as form fields.
        val map = mutableMapOf(
                "account" to userPhone,
                "verifyCode" to verificationCode,
                "inputPassword" to userPassword,
                "userType" to "1"
        )
        model.resetPassword(map, object : Observer<BaseResponse>{
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached()) {
                    if (t.statusCode == 0) {
                        getView().resetPasswordSuccess()
                    } else {
                        // The raw server message is passed through so the view can show the reason
                        // the reset was rejected.
                        getView().resetPasswordFail(t.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    getView().resetPasswordFail(e.message.toString())
                }
            }

            override fun onComplete() {

            }

        })
    }
}
