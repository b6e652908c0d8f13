/*
 * Issues a transport order for a NewNeedCarsView the same way NeedCarsFragmentPresent does. The
 * twenty arguments become a map of request fields that OrderModel.issueOrder sends. The observer
 * then turns the BaseResponse status into one of three outcomes: success, a login redirect or a
 * failure message. Callbacks reach the view only while isViewAttached returns true, and the
 * subscription goes to addDisposable as soon as it starts.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment1.present

import com.renrora.logisticsuser.activity.home.fragment.userFragment1.view.NewNeedCarsView
import com.renrora.logisticsuser.activity.order.model.OrderModel
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.core.network.response.BaseResponse
import com.renrora.logisticsuser.constants.Constants

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NewNeedCarsPresent : BasePresenter<NewNeedCarsView>() {
    private val model = OrderModel()
    fun issueOrder(depotOrderId: String, transportGoods: String, totalWeight: String, minTransportNumber: String, transportRefPrice: String,
                   limitTranstCompleTime: String, endTime: String, receivingParty: String, remark: String, sender: String, senderPhone: String,
                   receiver: String, receiverPhone: String, startAddress: String, startDetailAddress: String, startLongitudeAndLatitude: String,
                   endAddress: String, endDetailAddress: String, endLongitudeAndLatitude: String, driverIds: String) {
        // The keys match the parameter names, and LinkedHashMap keeps them in put order. For
        // example, remark is the eighth entry although it is the ninth parameter.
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
                // Registering the Disposable in onSubscribe, before any result arrives, lets the
                // presenter hold the subscription for as long as the request runs.
                addDisposable(d)
            }

            override fun onNext(t: BaseResponse) {
                if (isViewAttached()) {
                    // Only 0 counts as success, NET_TOKEN_INVI_1 and NET_TOKEN_INVI_2 route to
                    // login, and every other code is shown as a failure.
                    if (t.statusCode == 0) {
                        view!!.issueOrderSuccess()
                    } else if (t.statusCode == Constants.NET_TOKEN_INVI_1 || t.statusCode == Constants.NET_TOKEN_INVI_2) {
                        view!!.goLogin()
                    } else {
                        // A null server message is shown as the text "null", because toString() on
                        // a null reference returns that string.
                        view!!.issueOrderFail(t.message.toString())
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isViewAttached()) {
                    // The exception's message can also be null, which gives the same "null" text.
                    view!!.issueOrderFail(e.message.toString())
                }
            }

            // Every outcome is already handled in onNext or onError, so nothing remains to do
            // here.
            override fun onComplete() {}
        })
    }
}
