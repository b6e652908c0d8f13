/*
 * Loads a page of the user's drivers and adds a driver by phone number, both through DriverModel
 * with RxJava Observers. Each subscription goes to addDisposable, and results are ignored while no
 * view is attached. statusCode 0, either token-invalid constant, or any other value selects the
 * success, goLogin or fail callback. Network errors join the fail path.
 */
package com.renrora.logisticsuser.activity.userCenter.present

import com.renrora.logisticsuser.activity.driver.bean.DriverListBean
import com.renrora.logisticsuser.activity.driver.model.DriverModel
import com.renrora.logisticsuser.activity.userCenter.view.MyDriverView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.core.network.response.BaseResponse2
import com.renrora.logisticsuser.constants.Constants
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MyDriverPresent : BasePresenter<MyDriverView>() {
    private val model = DriverModel()
    /**
     * Paging values are passed as strings exactly as given, for example currentPage "1" and
     * pageSize "10"; nothing here checks them.
     */
    fun getDriverList(currentPage: String, pageSize: String) {
        val stringHashMap = LinkedHashMap<String, String>()
        stringHashMap["currentPage"] = currentPage
        stringHashMap["pageSize"] = pageSize
        model.getDriverList(
            stringHashMap,
            object : Observer<BaseResponse2> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: BaseResponse2) {
                    if (isViewAttached) {
                        if (t.statusCode == 0) {
                            // The untyped message is serialized back to JSON and parsed as
                            // DriverListBean. Only its records reach the view, so any other page
                            // fields are dropped here.
                            val json = Gson().toJson(t.message)
                            val driverListBean =
                                Gson().fromJson(json, DriverListBean::class.java)
                            view.getDriverListSuccess(driverListBean.records)
                        } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                            view.goLogin()
                        } else {
                            // Any status other than 0 or the two token constants shows message
                            // through toString.
                            view.getDriverListFail(t.message.toString())
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (isViewAttached) {
                        view.getDriverListFail(e.message.toString())
                    }
                }
            })
    }

    /**
     * Only the phone number is sent. Success carries no data, so the view learns just that the add
     * went through.
     */
    fun addDriver(phone: String) {
        val stringHashMap = LinkedHashMap<String, String>()
        stringHashMap["phone"] = phone
        model.addDriver(stringHashMap, object : Observer<BaseResponse> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached) {
                    if (t.statusCode == 0) {
                        view.addDriverSuccess()
                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        view.goLogin()
                    } else {
                        view.addDriverFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached) {
                    // A missing error message reaches the view as the text "null".
                    view.addDriverFail(e.message.toString())
                }
            }
        })
    }
}
