package com.renrora.logisticsuser.activity.cargoMap.bean

/**
 * Every field has a default, so a no-argument constructor exists; status starts at 2, and
 * coordinates, speed and mileage are kept as strings.
 */
data class CarTrajectoryPO(
    //车辆轨迹id
    var carTrajectoryId: String = "",
    //司机订单id
    var driverOrderId: String = "",
    //位置信息
    var longitudeAndLatitude: String = "",
    //地址信息
    var address: String = "",
    //创建时间
    var crttime: String = "",

    //状态
    var status: Int = 2,
    //最后变更时间
    var lmdtime: String = "",
    //设备号
    var equipNum: String = "",
    //车牌号
    var carNum: String = "",

    //定位时间
    var locationTime: String = "",

    //北斗
    var beidou: String = "",
    //gps
    var gps: String = "",
    //速度
    var speed: String = "",
    //电量
    var electricQuantity: String = "",
    //里程
    var mileage: String = "",
    //总里程
    var totalMileage: String = ""
)
