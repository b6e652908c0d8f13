/*
 * Backs the phone-change screen for a ResetAccountView: sending a code to a phone, checking that
 * code, and submitting a new phone with a code and uuid. The three requests are independent. The
 * presenter keeps no state between them, so values such as the uuid for updatePhone must be
 * supplied by the view. Each step maps statusCode 0 to a success callback, and any other code or
 * an error to a fail callback. Callbacks fire only while the view is attached, and subscriptions
 * are collected through addDisposable.
 */
package com.renrora.logisticsuser.activity.login.present

import com.renrora.logisticsuser.activity.login.model.LoginModel
import com.renrora.logisticsuser.activity.login.view.ResetAccountView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.core.network.response.BaseResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ResetAccountPresent: BasePresenter<ResetAccountView>() {
    private val model = LoginModel()

    fun getVerCode(userPhone: String) {
        // This is the same code request as in the other presenters, with the phone sent as a query
        // parameter.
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

    fun verifyCode(phone: String, code: String) {
        // Both entries are sent as form fields of the verifyCode POST.
        val map = mutableMapOf(
                "phone" to phone,
                "code" to code
        )
        model.verifyCode(map, object : Observer<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached()) {
                    if (t.statusCode == 0) {
                        // Unlike the other success callbacks in these presenters, this one passes
                        // the server's message through to the view.
                        getView().verifyCodeSuccess(t.message)
                    } else {
                        getView().verifyCodeFail(t.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    getView().verifyCodeFail(e.message.toString())
                }
            }

            override fun onComplete() {

            }

        })
    }

    fun updatePhone(uuid: String, newPhone: String, verifyCode: String) {
        // The map has three entries, and because updatePhone uses @QueryMap they go into the PUT's
        // query string.
        val map = mutableMapOf(
                "newPhone" to newPhone,
                "verifyCode" to verifyCode,
                "uuid" to uuid
        )
        model.updatePhone(map, object : Observer<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached()) {
                    if (t.statusCode == 0) {
                        getView().updatePhoneSuccess()
                    } else {
                        getView().updatePhoneFail(t.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    // A transport error reports through the same fail callback as a non-zero
                    // status, so the view cannot tell the two apart.
                    getView().updatePhoneFail(e.message.toString())
                }
            }

            override fun onComplete() {

            }

        })
    }
}
