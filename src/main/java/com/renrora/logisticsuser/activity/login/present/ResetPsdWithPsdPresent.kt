/*
 * Changes the password by sending the old and the new one for a ResetPsdWithPsdView, in one
 * request through LoginModel.resetPsdWithPsd. A statusCode of 0 reports success. Other codes and
 * transport errors report failure, but only while the view is attached, and the subscription is
 * registered with addDisposable.
 */
package com.renrora.logisticsuser.activity.login.present

import com.renrora.logisticsuser.activity.login.model.LoginModel
import com.renrora.logisticsuser.activity.login.view.ResetPsdWithPsdView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.core.network.response.BaseResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ResetPsdWithPsdPresent: BasePresenter<ResetPsdWithPsdView>() {
    private val model = LoginModel()
    fun resetPsdWithPsd(oldPassword: String, userPassword: String) {
        // No phone or verification code is sent, only the two passwords and a fixed userType of 1.
        // The map becomes the form fields of the POST.
        val map = mutableMapOf(
                "oldPassword" to oldPassword,
                "userPassword" to userPassword,
                "userType" to "1"
        )
        model.resetPsdWithPsd(map, object : Observer<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached()) {
                    if (t.statusCode == 0) {
                        getView().resetPsdWithPsdSuccess()
                    } else {
                        getView().resetPsdWithPsdFail(t.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    // A missing exception message reaches the view as the text "null", because
                    // toString is called on the nullable value.
                    getView().resetPsdWithPsdFail(e.message.toString())
                }
            }

            override fun onComplete() {

            }

        })
    }
}
