/*
 * Holds one driver's order, vehicle and rating details and lets Android pass them between
 * components as a Parcelable. The object is flattened field by field into a Parcel and rebuilt by
 * the nested Creator, which reads the values back in the same order and passes them positionally
 * to the constructor. Writer and reader therefore share one fixed sequence: any field added,
 * removed or reordered must be changed in both places, or later values will be read into the wrong
 * fields.
 */
package com.renrora.logisticsuser.activity.driver.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Every constructor parameter has a default, so an empty instance can be built, but the Creator
 * supplies every argument by position rather than by name.
 */
data class DriverBean(
    var userDriverId:String = "",//用户司机表id
    var driverOrderId:String = "",// 司机订单表id
    var driverId:String = "",//司机id
    var driverName:String = "",//司机姓名
    var photo:String = "",//司机图像
    var carWeight:String = "",// 车的载重
    var carLoad:String = "0",// 车辆载货体积
    var logisticsQuotation:String = "",//指派物流报价
    var logisticsNumber:String = "",//物流数量
    var carryingCapacity:BigDecimal = BigDecimal.ZERO,//装货量
    var receivingCapacity:BigDecimal = BigDecimal.ZERO,// 接货量
    var carType:Int? = null,//	车辆类型1:小货车2:中货车3:大货车
    var carNumber:String = "",//车牌号
    var phone:String = "",//司机电话
    var orderTime:String = "",// 下单时间
    var driverOrderStatus:Int? = null,//(1接单2取消3等待货主确认4订单确认5运输中(4.4/4.6跳转出发)6到达(4.7/4.9跳转到达)7已完成8已评价)
    var orderQuantityCompleted:Int = 0,// 完成订单量
    var creditScore:Int = 0,//信用分
    var drivingAge:Int = 0,// 驾龄
    var transportationTimes:String= "1",// 运输次数
    var startTransporTime:String = "",//	开始运输时间
    var cancelTime:String = "",// 取消时间
    var finishTime:String = "",// 完成时间
    var carSideImg:String = "",//车侧图片
    var carHeadImg:String = "",//车头图片
    var carTailImg:String = "",// 车尾图片
    var appointStatus:Int = 1,//指派状态(1.指派 2.接单 3.拒单)
    var carLong:BigDecimal = BigDecimal.ZERO,//车长
    var carWide:BigDecimal = BigDecimal.ZERO,//车宽
    var carHigh:BigDecimal = BigDecimal.ZERO,//车高
    var carAxleNumber:BigDecimal = BigDecimal.ZERO,//车桥数
    var carEmissionStandard:BigDecimal = BigDecimal.ZERO,//车排放标准
    var carNumberColor:String = "",//车牌颜色
    var isBind:String = "2"//运力是否绑定，1已绑定，2未绑定
) : Parcelable {
    // Zero tells Android that the parcel carries no special contents such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here must match the argument order in Creator.createFromParcel exactly.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userDriverId)
        parcel.writeString(driverOrderId)
        parcel.writeString(driverId)
        parcel.writeString(driverName)
        parcel.writeString(photo)
        parcel.writeString(carWeight)
        parcel.writeString(carLoad)
        parcel.writeString(logisticsQuotation)
        parcel.writeString(logisticsNumber)
        // BigDecimal goes through Java serialization here, and the reader casts each value back to
        // BigDecimal in the same slot.
        parcel.writeSerializable(carryingCapacity)
        parcel.writeSerializable(receivingCapacity)
        // nullable ints are written with a presence flag first
        if (carType != null){
            parcel.writeInt(1)
            parcel.writeInt(carType!!)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(carNumber)
        parcel.writeString(phone)
        parcel.writeString(orderTime)
        // This uses the same presence-flag scheme as carType, so a null status comes back as null
        // rather than 0.
        if (driverOrderStatus != null){
            parcel.writeInt(1)
            parcel.writeInt(driverOrderStatus!!)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeInt(orderQuantityCompleted)
        parcel.writeInt(creditScore)
        parcel.writeInt(drivingAge)
        parcel.writeString(transportationTimes)
        parcel.writeString(startTransporTime)
        parcel.writeString(cancelTime)
        parcel.writeString(finishTime)
        parcel.writeString(carSideImg)
        parcel.writeString(carHeadImg)
        parcel.writeString(carTailImg)
        // appointStatus is non-null, so it is written directly with no flag.
        parcel.writeInt(appointStatus)
        parcel.writeSerializable(carLong)
        parcel.writeSerializable(carWide)
        parcel.writeSerializable(carHigh)
        parcel.writeSerializable(carAxleNumber)
        parcel.writeSerializable(carEmissionStandard)
        parcel.writeString(carNumberColor)
        parcel.writeString(isBind)
    }

    // Rebuilds a DriverBean from a parcel; Android finds it through the static CREATOR field.
    class Creator : Parcelable.Creator<DriverBean?> {
        override fun createFromParcel(source: Parcel): DriverBean {
            // In each flagged nullable slot the flag is read first, and the value is read only
            // when the flag is non-zero. This keeps the reads in step with writeToParcel.
            return DriverBean(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readSerializable() as BigDecimal,
                source.readSerializable() as BigDecimal,
                if (source.readInt() != 0) source.readInt() else null,
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) source.readInt() else null,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readSerializable() as BigDecimal,
                source.readSerializable() as BigDecimal,
                source.readSerializable() as BigDecimal,
                source.readSerializable() as BigDecimal,
                source.readSerializable() as BigDecimal,
                source.readString(),
                source.readString()
            )
        }

        /**
         * Returns an array of nulls for Android to fill, which is why the element type is
         * nullable.
         */
        override fun newArray(size: Int): Array<out DriverBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        @JvmField val CREATOR: Parcelable.Creator<DriverBean?> = Creator()
    }

}
