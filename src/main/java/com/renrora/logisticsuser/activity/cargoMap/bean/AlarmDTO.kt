package com.renrora.logisticsuser.activity.cargoMap.bean

/**
 * 报警信息的实体
 */
data class AlarmDTO(
        var alarmId: String = "",
        var driverOrderId: String = "",
        var equipNum: String = "",
        var carNum: String = "",
        var alarmContent: String = "",
        var alarmTime: String = "",
        var alarmDuration: String = "",
        var longitudeAndLatitude: String = "",
        var address: String = "",
        var crttime: String = "",
        var lmdtime: String = ""
)
