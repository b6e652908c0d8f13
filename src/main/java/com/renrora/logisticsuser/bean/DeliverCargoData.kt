/*
 * Parcelable holder for a user's name and phone, a delivery address and its coordinates. The six
 * strings are written in constructor order, and CREATOR reads them back in the same order, so both
 * methods must change together whenever a property changes.
 */
package com.renrora.logisticsuser.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *@描述    用户信息和送货处数据
 */
data class DeliverCargoData(
    var userName: String = "",//用户名
    var phone: String = "",//手机号
    var buildName: String = "",//楼名号
    var formatAddress: String = "",//地址详情
    var secondAddress: String = "",//第二地址描述
    var latLan: String = ""//经纬度
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(phone)
        parcel.writeString(buildName)
        parcel.writeString(formatAddress)
        parcel.writeString(secondAddress)
        parcel.writeString(latLan)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliverCargoData> {
        override fun createFromParcel(parcel: Parcel): DeliverCargoData {
            // Arguments map by position to the written order. Each readString is asserted
            // non-null; the writer stores only non-null Kotlin Strings, so only a parcel with a
            // different layout would throw.
            return DeliverCargoData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DeliverCargoData?> {
            return arrayOfNulls(size)
        }
    }

}
