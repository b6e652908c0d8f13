/*
 * BigDecimal multiplication helpers, either rounded to a scale or returned as plain text.
 */
package com.renrora.logisticsuser.core.utils

import java.math.BigDecimal
import java.math.RoundingMode

object UtilsBigDecimal {

    /**
     * 乘法，结果四舍五入保留scale位小数
     */
    fun mul3(v1: BigDecimal, v2: BigDecimal, scale: Int): BigDecimal {
        // HALF_UP rounding: 2.345 × 1 at scale 2 gives 2.35.
        return v1.multiply(v2).setScale(scale, RoundingMode.HALF_UP)
    }

    /**
     * 乘法，两个数字文本之积的plain文本；任一文本不是数字时为空串
     */
    fun multiplyOrBlank(v1: String?, v2: String?): String {
        // A null argument or non-numeric text such as "abc" returns "". Otherwise toPlainString
        // avoids exponents, so "1E3" × "2" gives "2000".
        val factor1 = v1?.toBigDecimalOrNull() ?: return ""
        val factor2 = v2?.toBigDecimalOrNull() ?: return ""
        return factor1.multiply(factor2).toPlainString()
    }
}
