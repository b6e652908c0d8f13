/*
 * Logs the user out through UserCenterModel and reports the outcome to an attached SettingView.
 * statusCode 0 calls loginOutSuccess, and either token-invalid constant calls goLogin. Any other
 * status, or a network error, calls loginOutFail with the message text.
 */
package com.renrora.logisticsuser.activity.userCenter.present

import com.renrora.logisticsuser.activity.userCenter.model.UserCenterModel
import com.renrora.logisticsuser.activity.userCenter.view.SettingView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.constants.Constants
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

public class SettingPresent : BasePresenter<SettingView>() {

    private val model = UserCenterModel()

    public fun loginOut() {
        // No parameters are sent, and results arriving while no view is attached are dropped.
        model.loginOut( object : Observer<BaseResponse> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached) {
                    if (t.statusCode == 0) {
                        view.loginOutSuccess()
                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        view.goLogin()
                    } else {
                        view.loginOutFail(t.message.toString())
                    }

                }

            }


            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    // A Throwable without a message is passed on as the text "null".
                    view.loginOutFail(e.message.toString())
                }

            }

        })
    }
}
