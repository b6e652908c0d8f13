/*
 * OrderBean holds one order's data and implements Parcelable so it can be passed between Android
 * components. writeToParcel writes the fields in declaration order, and the Parcel constructor
 * reads them back in that same order. Any field that is added, removed or reordered must therefore
 * be changed in both places together. The nullable status is written behind a presence flag. The
 * DriverBean list is written as a count followed by each driver's own parcel form. CREATOR is the
 * entry point Android uses to rebuild instances.
 */
package com.renrora.logisticsuser.bean

import android.os.Parcel
import android.os.Parcelable
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import java.math.BigDecimal

data class OrderBean(
    var orderId: String = "",
    var orderType: Int = 1,
    var depotOrderId: String = "",
    var orderNumber: String = "",
    var orderTime: String = "",
    var transportGoods: String = "",
    var totalWeight: BigDecimal = BigDecimal.ZERO,//总数量
    var residualWeight: BigDecimal = BigDecimal.ZERO,//剩余数量
    var minTransportNumber: BigDecimal = BigDecimal.ZERO,
    var transportRefPrice: BigDecimal = BigDecimal.ZERO,
    var limitTranstCompleTime: String = "",
    var startTransportTime: String = "",
    var endTime: String = "",
    var userId: String = "",
    var sender: String = "",
    var senderPhone: String = "",
    var receivingParty: String = "",
    var receiver: String = "",
    var receiverPhone: String = "",
    var startAddress: String = "",
    var endAddress: String = "",
    var remark: String = "",
    var status: Int? = null,
    var crttime: String = "",
    var startDetailAddress: String = "",
    var endDetailAddress: String = "",
    var startLongitudeAndLatitude: String = "",


    var endLongitudeAndLatitude: String = "",

    var list: List<DriverBean> = mutableListOf<DriverBean>()
) : Parcelable {
    /**
     * Reads must follow writeToParcel exactly, because one mismatch shifts every later value. The
     * BigDecimals come back through Java serialization and are cast directly. For status, a
     * leading 0 gives null; otherwise the next int is the value, so flag 1 followed by 3 gives
     * status 3.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readSerializable() as BigDecimal,
        parcel.readSerializable() as BigDecimal,
        parcel.readSerializable() as BigDecimal,
        parcel.readSerializable() as BigDecimal,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        with(parcel) {
            mutableListOf<DriverBean>().apply {
                repeat(readInt()) {
                    add(DriverBean.CREATOR.createFromParcel(this@with) as DriverBean)
                }
            }
        }.toMutableList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeInt(orderType)
        parcel.writeString(depotOrderId)
        parcel.writeString(orderNumber)
        parcel.writeString(orderTime)
        parcel.writeString(transportGoods)
        parcel.writeSerializable(totalWeight)
        parcel.writeSerializable(residualWeight)
        parcel.writeSerializable(minTransportNumber)
        parcel.writeSerializable(transportRefPrice)
        parcel.writeString(limitTranstCompleTime)
        parcel.writeString(startTransportTime)
        parcel.writeString(endTime)
        parcel.writeString(userId)
        parcel.writeString(sender)
        parcel.writeString(senderPhone)
        parcel.writeString(receivingParty)
        parcel.writeString(receiver)
        parcel.writeString(receiverPhone)
        parcel.writeString(startAddress)
        parcel.writeString(endAddress)
        parcel.writeString(remark)
        // Flag 0 marks null, and flag 1 is followed by the value. The constructor reads the flag
        // first, so these writes must stay paired.
        if (status == null) {
            parcel.writeInt(0) //这是写入使用默认值的标识
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        }
        parcel.writeString(crttime)
        parcel.writeString(startDetailAddress)
        parcel.writeString(endDetailAddress)
        parcel.writeString(startLongitudeAndLatitude)
        parcel.writeString(endLongitudeAndLatitude)
        with(parcel) {
            // The size goes first so the reader knows how many DriverBean records follow. Each
            // record is written by DriverBean's own writeToParcel with flags 0.
            writeInt(list.size)
            list.forEach {
                it.writeToParcel(parcel, 0)
            }
        }
    }

    /**
     * 0 declares that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderBean> {
        override fun createFromParcel(parcel: Parcel): OrderBean {
            return OrderBean(parcel)
        }

        /**
         * Returns a null-filled array of the requested size, which Android uses when unparceling
         * OrderBean arrays.
         */
        override fun newArray(size: Int): Array<OrderBean?> {
            return arrayOfNulls(size)
        }
    }

}
