/*
 * Saved-address record that Android can pass between components through Parcel. writeToParcel
 * writes the nine properties in constructor order, and CREATOR reads them back in that same order.
 * Reordering, adding or removing a property therefore means changing both methods together.
 */
package com.renrora.logisticsuser.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *@描述    收藏地址实体类
 */
data class CollectionAddressData(
    var address: String = "",//地址详情
    var longitudeAndLatitude: String = "",//经纬度
    var detailAddress: String = "",//楼名号
    var receiver: String = "",//名字
    var receiverPhone: String = "",//电话
    var userId: String = "",
    var addressId: String = "",
    var status: Int = 1,
    var crttime: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(longitudeAndLatitude)
        parcel.writeString(detailAddress)
        parcel.writeString(receiver)
        parcel.writeString(receiverPhone)
        parcel.writeString(userId)
        parcel.writeString(addressId)
        // status is the only Int and sits in the eighth slot, so it uses writeInt here and readInt
        // on the reading side.
        parcel.writeInt(status)
        parcel.writeString(crttime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CollectionAddressData> {
        override fun createFromParcel(parcel: Parcel): CollectionAddressData {
            // Reads follow the write order exactly. Each readString is asserted non-null, so a
            // parcel with a null string or a different layout throws here instead of giving a
            // blank field.
            return CollectionAddressData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CollectionAddressData?> {
            return arrayOfNulls(size)
        }
    }

}
