/*
 * Changes the user's nickname and reloads the user's detail record for a rename screen through
 * UserCenterModel. Both calls follow one pattern: the subscription goes to addDisposable, and
 * nothing reaches the view unless it is attached. statusCode 0, the two token-invalid constants,
 * or anything else choose success, goLogin or fail, and transport errors also go to fail. The
 * nickname change returns no data; only getUserDetailData hands a parsed UserDetailBean to the
 * view.
 */
package com.renrora.logisticsuser.activity.userCenter.present

import com.renrora.logisticsuser.activity.userCenter.model.UserCenterModel
import com.renrora.logisticsuser.activity.userCenter.view.ResetNameView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.renrora.logisticsuser.constants.Constants
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

public class ResetNamePresent : BasePresenter<ResetNameView>() {

    private val model = UserCenterModel()

    public fun resetNickName(nickName: String) {
        val stringHashMap = LinkedHashMap<String, String>()
        // Only userNickname is sent to resetUserInfo, the same call that the authentication and
        // sex updates use with their own keys.
        stringHashMap["userNickname"] = nickName
        model.resetUserInfo(stringHashMap, object : Observer<BaseResponse> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {

                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached) {
                    if (t.statusCode == 0) {
                        view.resetNickNameSuccess()
                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        view.goLogin()
                    } else {
                        // message is shown through toString, so a payload that is not text appears
                        // in its string form.
                        view.resetNickNameFail(t.message.toString())
                    }

                }


            }


            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    // A Throwable without a message becomes the text "null".
                    view.resetNickNameFail(e.message.toString())
                }

            }

        })
    }
    public fun getUserDetailData() {
        // The detail request carries no parameters.
        val stringHashMap = LinkedHashMap<String, String>()

        model.getUserDetailData(stringHashMap, object : Observer<BaseResponse2> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if (isViewAttached) {
                    if (t.statusCode == 0) {
                        // message arrives untyped, so it is written back to JSON and parsed as
                        // UserDetailBean.
                        val json = Gson().toJson(t.message)
                        val userDetailBean = Gson().fromJson(json, UserDetailBean::class.java)
                        view.getUserDetailDataSuccess(userDetailBean)
                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        view.goLogin()
                    } else {
                        view.getUserDetailDataFail(t.message.toString())
                    }
                }

            }


            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    view.getUserDetailDataFail(e.message.toString())
                }
            }
        })
    }
}
