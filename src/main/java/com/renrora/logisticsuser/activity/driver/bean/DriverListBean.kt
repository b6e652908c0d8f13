/*
 * Holds one page of driver records with its paging strings and writes it into a Parcel. The record
 * count goes first, so the creator knows how many DriverBean entries to read before the three
 * strings.
 */
package com.renrora.logisticsuser.activity.driver.bean

import android.os.Parcel
import android.os.Parcelable

data class DriverListBean(
    var records :List<DriverBean> = ArrayList(),
    var pageSize:String = "",
    var pageNo: String = "",
    var totalRecords:String = ""
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count lets the reader size the list. An empty list writes only 0 and reads back as
        // an empty list.
        parcel.writeInt(records.size)
        for (record in records) {
            record.writeToParcel(parcel,0)
        }
        parcel.writeString(pageSize)
        parcel.writeString(pageNo)
        parcel.writeString(totalRecords)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverListBean> {
        override fun createFromParcel(parcel: Parcel): DriverListBean {
            val recoLen = parcel.readInt()
            val records  = ArrayList<DriverBean>(recoLen)
            for (i in 0 until recoLen){
                records.add(DriverBean.CREATOR.createFromParcel(parcel)!!)
            }
            // The strings must be read in the order they were written: pageSize, pageNo, then
            // totalRecords.
            val pageSize = parcel.readString()!!
            val pageNo = parcel.readString()!!
            val totalRecords = parcel.readString()!!
            return DriverListBean(records, pageSize, pageNo, totalRecords)
        }

        override fun newArray(size: Int): Array<DriverListBean?> {
            return arrayOfNulls(size)
        }
    }

}
