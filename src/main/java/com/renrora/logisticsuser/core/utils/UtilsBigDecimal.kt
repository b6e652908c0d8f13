package com.renrora.logisticsuser.core.utils

import java.math.BigDecimal
import java.math.RoundingMode

object UtilsBigDecimal {

    /**
     * 乘法，结果四舍五入保留scale位小数
     */
    fun mul3(v1: BigDecimal, v2: BigDecimal, scale: Int): BigDecimal {
        return v1.multiply(v2).setScale(scale, RoundingMode.HALF_UP)
    }
}
