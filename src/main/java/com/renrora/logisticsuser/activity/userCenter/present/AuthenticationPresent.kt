/*
 * Uploads a picture file, submits identity details, and loads the user's detail record for an
 * authentication screen, each through UserCenterModel with an RxJava Observer. Every call passes
 * its Disposable to addDisposable when it subscribes. Every result is dropped unless a view is
 * attached when it arrives. Responses branch three ways on statusCode, and a transport error goes
 * to the same fail callback as a non-zero status. Where the payload matters, the untyped message
 * is turned back into JSON by Gson and parsed into the type the view expects.
 */
package com.renrora.logisticsuser.activity.userCenter.present

import com.renrora.logisticsuser.activity.userCenter.model.UserCenterModel
import com.renrora.logisticsuser.activity.userCenter.view.AuthenticationView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.renrora.logisticsuser.constants.Constants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

public class AuthenticationPresent : BasePresenter<AuthenticationView>() {

    private val model = UserCenterModel()

    public fun upLoadPicture(file: File, types: Int) {

        // The file is wrapped as a multipart/form-data body and sent as the single form part named
        // file, carrying the local file name. OkHttp reads the file contents when the request is
        // written, not at this point.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        model.upLoadPicture(body, object : Observer<BaseResponse2> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse2) {
                if (isViewAttached) {
                    // 0 means success. NET_TOKEN_INVI_1 and NET_TOKEN_INVI_2 both send the user to
                    // login. Any other code goes to the fail path with message as text.
                    if (t.statusCode == 0) {
                        // message arrives as an untyped object, so it is written back to JSON and
                        // read again. The TypeToken keeps the List<String> element type that
                        // erasure would otherwise lose. For example, a message holding
                        // ["a.jpg","b.jpg"] yields a two-item list.
                        val json = Gson().toJson(t.message)
                        val type = object : TypeToken<List<String>>() {}.type
                        val pictures = Gson().fromJson<List<String>>(json, type)
                        // types plays no part in the request and is handed back unchanged, so the
                        // view can tell which upload finished. The list is copied into a mutable
                        // one for the view.
                        view.upLoadPictureSuccess(pictures.toMutableList(), types)
                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        view.goLogin()
                    } else {
                        // message is shown through toString, so a payload that is not text appears
                        // in its string form.
                        view.upLoadPictureString(t.message.toString())
                    }

                }

            }


            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    // A Throwable with no message is shown as the text "null", because toString on
                    // a null String? gives that.
                    view.upLoadPictureString(e.message.toString())
                }
            }
        })
    }

    public fun goAuthentication(userName: String, userCardid: String, userCardimg: String, userPhoto: String, change: String) {
        // LinkedHashMap keeps the five fields in the order they are put, all as plain strings. The
        // same resetUserInfo call serves the nickname and sex changes in the other presenters,
        // with different keys.
        val stringHashMap = LinkedHashMap<String, String>()
        stringHashMap["userName"] = userName
        stringHashMap["userCardid"] = userCardid
        stringHashMap["userCardimg"] = userCardimg
        stringHashMap["userPhoto"] = userPhoto
        stringHashMap["change"] = change
        model.resetUserInfo(stringHashMap, object : Observer<BaseResponse> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached) {
                    if (t.statusCode == 0) {
                        view.goAuthenticationSuccess()
                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        view.goLogin()
                    } else {
                        // A failed submission sends message as text to goAuthenticationFail, the
                        // same callback that transport errors use below.
                        view.goAuthenticationFail(t.message.toString())
                    }

                }

            }


            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    view.goAuthenticationFail(e.message.toString())
                }
            }
        })
    }


    public fun getUserDetailData() {
        // No parameters are sent for the detail request; the empty map still goes to the model.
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
                        val json = Gson().toJson(t.message)
                        // The same JSON round trip parses message into UserDetailBean; Gson leaves
                        // unset any fields that are missing from message.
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
