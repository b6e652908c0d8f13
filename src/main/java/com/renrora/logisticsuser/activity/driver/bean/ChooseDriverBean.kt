/*
 * Pairs a driver with a chosen flag and writes both into a Parcel, so a chosen-driver entry can be
 * passed between Android components.
 */
package com.renrora.logisticsuser.activity.driver.bean

import android.os.Parcel
import android.os.Parcelable

data class ChooseDriverBean(
    var isChoosed: Boolean = false,
    var driverBean: DriverBean = DriverBean()
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isChoosed) 1 else 0)
        driverBean.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChooseDriverBean> {
        override fun createFromParcel(parcel: Parcel): ChooseDriverBean {
            // Reads in the order written: the flag as an int, where any nonzero value means
            // chosen, then the driver's own fields.
            return ChooseDriverBean(parcel.readInt() != 0, DriverBean.CREATOR.createFromParcel(parcel)!!)
        }

        override fun newArray(size: Int): Array<ChooseDriverBean?> {
            return arrayOfNulls(size)
        }
    }

}
