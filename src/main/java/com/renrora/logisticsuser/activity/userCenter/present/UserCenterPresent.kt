/*
 * Uploads a head image, loads the user's detail record, and changes the user's sex for the user
 * center screen, all through UserCenterModel and RxJava Observers. Each call registers its
 * Disposable with addDisposable and drops results when no view is attached. It maps statusCode 0,
 * either token-invalid constant, or any other value to the success, goLogin or fail callback, and
 * thrown errors go to fail too. Only getUserDetailData turns message into a typed bean; the upload
 * and the sex change report success without data.
 */
package com.renrora.logisticsuser.activity.userCenter.present

import com.renrora.logisticsuser.activity.userCenter.model.UserCenterModel
import com.renrora.logisticsuser.activity.userCenter.view.UserCenterView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.renrora.logisticsuser.constants.Constants
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

public class UserCenterPresent : BasePresenter<UserCenterView>() {

    private val model = UserCenterModel()

    public fun upLoadUserHeadView(file: File) {

        // The file becomes one multipart/form-data part named file, carrying its own file name.
        // OkHttp streams the contents when the request is written.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        model.upLoadUserHeadView(body, object : Observer<BaseResponse2> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if (isViewAttached) {
                    if (t.statusCode == 0) {
                       // The response body is ignored on success, unlike the picture upload on the
                       // authentication screen, so the view gets no picture list back.
                       view.upLoadUserHeadViewSuccess()
                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        view.goLogin()
                    } else {
                        view.upLoadUserHeadViewFail(t.message.toString())
                    }

                }

            }


            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    // A Throwable without a message yields the text "null".
                    view.upLoadUserHeadViewFail(e.message.toString())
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
                        // message arrives untyped, so it is serialized to JSON and parsed into
                        // UserDetailBean; Gson leaves unset any fields that are missing from it.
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

    public fun resetSex(userSex: String) {
        val stringHashMap = LinkedHashMap<String, String>()
        // userSex is sent as given, with no check on its value. It goes through the same
        // resetUserInfo call used for the nickname and authentication changes.
        stringHashMap["userSex"] = userSex
        model.resetUserInfo(stringHashMap, object : Observer<BaseResponse> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {

                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached) {
                    if (t.statusCode == 0) {
                        view.resetSexSuccess()
                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        view.goLogin()
                    } else {
                        // Any status other than 0 or the two token constants shows message through
                        // toString.
                        view.resetSexFail(t.message.toString())
                    }

                }


            }


            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    view.resetSexFail(e.message.toString())
                }
            }

        })
    }
}
