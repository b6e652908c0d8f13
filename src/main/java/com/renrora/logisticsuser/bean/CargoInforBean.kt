package com.renrora.logisticsuser.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal

/**
 * 货物信息：普通货物由CargoInforAct填写，合同订单的字段来自MatchOrderBean
 */
@Parcelize
data class CargoInforBean(
    var depotOrderId: String = "",//出库单号
    var transportGoods: String = "",//运输物品
    var totalWeight: String = "",//总重量
    var minTransportNumber: String = "",//最小运输量
    var transportRefPrice: String = "",//参考运价
    var limitTranstCompleTime: String = "",//限定完成时间
    var endTransportTime: String = "",//截止日期
    var endTransportSecondTime: String = "",//截止时间
    var receivingParty: String = "",//收货单位
    var remark: String = "",//备注
    var historyDepotOrderId: String = "",
    var userId: String = "",
    var grainVariety: String = "",
    var grainVarietyName: String = "",
    var grainName: String = "",
    var orderYear: String = "",
    var orderGraingrade: String = "",
    var depotOrderNumber: BigDecimal = BigDecimal.ZERO,//出库单总数量
    var depotOrderSurplusNumber: BigDecimal = BigDecimal.ZERO,//出库单剩余数量
    var depotName: String = "",
    var sellUserName: String = "",
    var buyUserName: String = "",
    var crttime: String = "",
    var lmdtime: String = "",
    var sendNum: String = ""
) : Parcelable
