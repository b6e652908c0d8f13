/*
 * Drives the real-name authentication screen: it loads the user's details, uploads a picture file
 * and submits identity data, each through UserCenterModel. Every request takes the same path.
 * onSubscribe hands the Disposable to addDisposable, and onNext branches on statusCode, where 0
 * means success.
 */
package com.renrora.logisticsuser.activity.userCenter.present

import com.renrora.logisticsuser.activity.userCenter.model.UserCenterModel
import com.renrora.logisticsuser.activity.userCenter.view.AfterAuthenticationView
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

/**
 * Every callback is ignored once the view is detached. Status NET_TOKEN_INVI_1 and
 * NET_TOKEN_INVI_2 send the user to login. Other codes and errors are shown as message text.
 */
class AfterAuthenticationPresent : BasePresenter<AfterAuthenticationView>(){


    /**
     * One model serves the whole presenter, so all three requests share the same NetService.
     */
    private val model = UserCenterModel()

    fun getUserDetailData(){
        // Left empty, so the detail request goes out with no query parameters.
        val map = mutableMapOf<String,String>()

        model.getUserDetailData(map,object :Observer<BaseResponse2>{
            override fun onNext(t: BaseResponse2) {
                if (isViewAttached){
                    when(t.statusCode){
                        0->{
                            val gson = Gson()
                            // message is written back to JSON and parsed again, which turns
                            // whatever object Gson built for it into a UserDetailBean.
                            val bean = gson.fromJson(gson.toJson(t.message),UserDetailBean::class.java)
                            view.getUserDetailDataSuccess(bean)
                        }
                        Constants.NET_TOKEN_INVI_1, Constants.NET_TOKEN_INVI_2->view.goLogin()
                        else->{
                            view.getUserDetailDataFail(t.message.toString())
                        }

                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached)
                    // A Throwable without a message yields the text "null" here, because toString
                    // is called on a nullable String.
                    view.getUserDetailDataFail(e.message.toString())
            }

            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }
        })
    }


    fun upLoadPicture(file:File){

        // The whole file becomes the body of one part. That part is sent under the form field
        // "file", with the file's own name as its filename.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)

        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

        model.upLoadPicture(body,object :Observer<BaseResponse2>{
            override fun onNext(t: BaseResponse2) {
                if (isViewAttached){
                    when(t.statusCode){
                        0-> {
                            val gson = Gson()
                            // The TypeToken keeps the List<String> element type, which a plain
                            // class literal would lose, so each entry parses as a String.
                            val list: List<String> =
                                gson.fromJson(gson.toJson(t.message), object : TypeToken<List<String>>() {}.type)
                            view.upLoadPictureSuccess(list)
                        }
                        Constants.NET_TOKEN_INVI_1, Constants.NET_TOKEN_INVI_2->view.goLogin()
                        else->view.upLoadPictureString(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached)
                    view.upLoadPictureString(e.message.toString())
            }

            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

        })
    }

    /**
     * Sends the five arguments as form fields under these exact keys. The server gets whatever
     * strings are passed, including empty ones.
     */
    fun goAuthentication(userName:String, userCardid:String,userCardimg:String,userPhoto:String, change: String){
        val map =
            mutableMapOf<String,String>()
        map["userName"] = userName
        map["userCardid"] = userCardid
        map["userCardimg"] = userCardimg
        map["userPhoto"] = userPhoto
        map["change"] = change
        model.resetUserInfo(map,object :Observer<BaseResponse>{
            override fun onNext(t: BaseResponse) {
                if (isViewAttached) {
                    when (t.statusCode) {
                        // Success carries no data back; only the status code is checked.
                        0 -> view.goAuthenticationSuccess()
                        Constants.NET_TOKEN_INVI_1, Constants.NET_TOKEN_INVI_2 -> view.goLogin()
                        else -> view.goAuthenticationFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached)
                    view.goAuthenticationFail(e.message.toString())
            }

            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

        })
    }

}
