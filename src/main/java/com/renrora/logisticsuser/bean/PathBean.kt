/*
 * Describes one path point: two ids, a combined coordinate string, address, status and two time
 * strings.
 */
package com.renrora.logisticsuser.bean

data class PathBean(
    var carTrajectoryId: String = "",
    var driverOrderId: String = "",
    var longitudeAndLatitude: String = "",
    var address: String = "",
    var status: Int = 1,
    var crttime: String = "",
    var lmdtime: String = ""
)
