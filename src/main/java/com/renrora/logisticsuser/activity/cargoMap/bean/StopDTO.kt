package com.renrora.logisticsuser.activity.cargoMap.bean

/**
@Description: 途停
 */
data class StopDTO(
    /**
     * 停靠id
     */
    var stopId: String = "",
    /**
     * 司机订单
     */
    var driverOrderId: String = "",
    /**
     * 设备号
     */
    var equipNum: String ="",
    /**
     * 车牌号
     */
    var carNum: String = "",
    /**
     * 停靠开始时间
     */
    var startTime: String = "",
     /**
     * 停靠结束时间
     */
    var endTime: String = "",
    /**
     * 停靠时长
     */
    var dockingTime:String="",
    /**
     * 经纬度
     */
    var longitudeAndLatitude:String="",
    /**
     * 结束经纬度
     */
    var endLongitudeAndLatitude:String="",
     /**
     * 停靠地址
     */
    var address:String="",
    var crttime: String = "",
    var lmdtime: String = ""
)
