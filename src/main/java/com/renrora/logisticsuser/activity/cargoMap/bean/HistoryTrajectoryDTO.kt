/*
 * Holds a history track summary: speed, duration, mileage and point count as strings, lists of
 * track points, alarms and stops, and start and end addresses and coordinates.
 */
package com.renrora.logisticsuser.activity.cargoMap.bean

import java.util.ArrayList

/**
 * Every property has a default (empty string or new empty list), so Kotlin also generates a
 * no-argument constructor.
 */
data class HistoryTrajectoryDTO(
        var avgSpeed: String = "",
        var duration: String = "",
        var totalMileage: String = "",
        var trackCount: String = "",
        var  trajectoryList :MutableList<CarTrajectoryPO> =ArrayList(), // 位置轨迹集合
        var  alarmList :MutableList<AlarmDTO> =ArrayList(), // 报警轨迹集合
        var  stopList :MutableList<StopDTO> =ArrayList(), // 停车点集合
        var startDetailAddress: String="",
        var startTransporTime: String="",
        var endDetailAddress: String="",
        var startLongitudeAndLatitude :String="",
        var endLongitudeAndLatitude :String=""
)
