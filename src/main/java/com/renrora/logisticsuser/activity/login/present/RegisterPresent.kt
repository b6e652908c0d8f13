/*
 * Handles the two server steps of registration for a RegisterView: requesting a verification code
 * by phone, then registering with phone, password and that code. Each call builds a string map,
 * subscribes through LoginModel and reports statusCode 0 as success. Any other code, or a
 * transport error, becomes a fail callback carrying the message. Callbacks are skipped while
 * isViewAttached is false, and every subscription goes through addDisposable.
 */
package com.renrora.logisticsuser.activity.login.present

import com.renrora.logisticsuser.activity.login.model.LoginModel
import com.renrora.logisticsuser.activity.login.view.RegisterView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.core.network.response.BaseResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RegisterPresent: BasePresenter<RegisterView>() {
    private val model = LoginModel()

    fun getVerCode(userPhone: String) {
        // The phone is sent as a query parameter of the getCode GET.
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
                        // The server's message is passed on as is, whereas onError stringifies the
                        // exception message.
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

    fun goRegister(userPhone: String, userPassword: String, verificationCode: String) {
        // The code from the earlier getVerCode step travels as phoneCode. The three entries become
        // the form fields of the register POST.
        val map = mutableMapOf(
                "phone" to userPhone,
                "password" to userPassword,
                "phoneCode" to verificationCode
        )
        model.goRegister(map, object : Observer<BaseResponse>{
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached()) {
                    if (t.statusCode == 0) {
                        // The success callback carries no data, because the reply's message is not
                        // passed on.
                        getView().goRegisterSuccess()
                    } else {
                        getView().goRegisterFail(t.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    getView().goRegisterFail(e.message.toString())
                }
            }

            override fun onComplete() {

            }

        })
    }
}
