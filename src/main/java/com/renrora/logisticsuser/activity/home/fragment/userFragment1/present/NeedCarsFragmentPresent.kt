/*
 * Sends a new transport order and reports the outcome to an attached NeedCarsFragmentView.
 * issueOrder copies its twenty string arguments into a map under fixed keys and passes the map to
 * OrderModel.issueOrder with an observer. The subscription is handed to addDisposable when it
 * starts. Each result or error callback first checks isViewAttached, so a view that has gone away
 * receives nothing.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment1.present

import com.renrora.logisticsuser.activity.home.fragment.userFragment1.view.NeedCarsFragmentView
import com.renrora.logisticsuser.activity.order.model.OrderModel
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.constants.Constants

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NeedCarsFragmentPresent : BasePresenter<NeedCarsFragmentView>() {
    private val model = OrderModel()
    fun issueOrder(
        depotOrderId: String,
        transportGoods: String,
        totalWeight: String,
        minTransportNumber: String,
        transportRefPrice: String,
        limitTranstCompleTime: String,
        endTime: String,
        receivingParty: String,
        remark: String,
        sender: String,
        senderPhone: String,
        receiver: String,
        receiverPhone: String,
        startAddress: String,
        startDetailAddress: String,
        startLongitudeAndLatitude: String,
        endAddress: String,
        endDetailAddress: String,
        endLongitudeAndLatitude: String,
        driverIds: String
    ) {
        // LinkedHashMap keeps the keys in the order of the puts below. That order differs from the
        // parameter order: remark and sender are put before receivingParty.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["depotOrderId"] = depotOrderId
        map["transportGoods"] = transportGoods
        map["totalWeight"] = totalWeight
        map["minTransportNumber"] = minTransportNumber
        map["transportRefPrice"] = transportRefPrice
        map["limitTranstCompleTime"] = limitTranstCompleTime
        map["endTime"] = endTime
        map["remark"] = remark
        map["sender"] = sender
        map["senderPhone"] = senderPhone
        map["receivingParty"] = receivingParty
        map["receiver"] = receiver
        map["receiverPhone"] = receiverPhone
        map["startAddress"] = startAddress
        map["startDetailAddress"] = startDetailAddress
        map["startLongitudeAndLatitude"] = startLongitudeAndLatitude
        map["endAddress"] = endAddress
        map["endDetailAddress"] = endDetailAddress
        map["endLongitudeAndLatitude"] = endLongitudeAndLatitude
        map["driverIds"] = driverIds

        model.issueOrder(map, object : Observer<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
                // Handing the Disposable to addDisposable leaves the subscription's lifetime to
                // the presenter base rather than to this observer.
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached()) {
                    // statusCode 0 means success, NET_TOKEN_INVI_1 or NET_TOKEN_INVI_2 send the user
                    // to login, and any other code shows the server message.
                    if (t.statusCode == 0) {
                        view!!.issueOrderSuccess()
                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        view!!.goLogin()
                    } else {
                        // If message is null, toString() gives the text "null" instead of
                        // throwing, so the view always receives a string.
                        view!!.issueOrderFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    // Errors from the request stream reach the view through the same
                    // issueOrderFail call as server rejections, with the exception's message as
                    // the text.
                    view!!.issueOrderFail(e.message.toString())
                }
            }

            // onNext and onError handle every outcome, so completion needs no action.
            override fun onComplete() {}
        })
    }
}
