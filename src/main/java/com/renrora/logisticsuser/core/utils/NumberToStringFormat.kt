/*
 * Formats numeric text for display by trimming trailing zeros from the fraction.
 */
package com.renrora.logisticsuser.core.utils

object NumberToStringFormat {

    /**
     * 去掉小数末尾多余的0和小数点，"1000.0" -> "1000"，"12.50" -> "12.5"
     */
    fun rvZeroAndDot(s: String): String {
        // Guards whole numbers: without it, "100" would become "1".
        if (!s.contains(".")) {
            return s
        }
        return s.replace(Regex("0+$"), "").replace(Regex("\\.$"), "")
    }
}
