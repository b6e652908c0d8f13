/*
 * Carries one matched grain depot order (ids, variety and grade, year, order and remaining
 * quantities, depot, buyer and seller names, timestamps, send count) between Android components as
 * a Parcelable. writeToParcel writes the fields in constructor order, and CREATOR reads them back
 * by position in that same order, so the two sequences must always change together.
 */
package com.renrora.logisticsuser.activity.cargoInformation.bean

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

data class MatchOrderBean(
        var historyDepotOrderId: String = "",
        var userId: String = "",
        var depotOrderId: String = "",
        var grainVariety: String = "",
        var grainVarietyName: String = "",
        var grainName: String = "",
        var orderYear: String = "",
        var orderGraingrade: String = "",
        var depotOrderNumber: BigDecimal = BigDecimal.ZERO,
        var depotOrderSurplusNumber: BigDecimal = BigDecimal.ZERO,
        var depotName: String = "",
        var sellUserName: String = "",
        var buyUserName: String = "",
        var crttime: String = "",
        var lmdtime: String = "",
        var sendNum: String = "",
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(historyDepotOrderId)
        parcel.writeString(userId)
        parcel.writeString(depotOrderId)
        parcel.writeString(grainVariety)
        parcel.writeString(grainVarietyName)
        parcel.writeString(grainName)
        parcel.writeString(orderYear)
        parcel.writeString(orderGraingrade)
        // BigDecimal has no dedicated Parcel method, so both quantities go through Java
        // serialization and are cast back on read.
        parcel.writeSerializable(depotOrderNumber)
        parcel.writeSerializable(depotOrderSurplusNumber)
        parcel.writeString(depotName)
        parcel.writeString(sellUserName)
        parcel.writeString(buyUserName)
        parcel.writeString(crttime)
        parcel.writeString(lmdtime)
        parcel.writeString(sendNum)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchOrderBean> {
            // Arguments are filled by position, so the nth read must match the nth write. The !!
            // never fires for parcels made by writeToParcel, because every String field is
            // non-nullable.
            override fun createFromParcel(parcel: Parcel) = MatchOrderBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)

            // Returns a null-filled array of the requested length, e.g. size 2 gives [null, null],
            // for the platform to fill.
            override fun newArray(size: Int): Array<MatchOrderBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
