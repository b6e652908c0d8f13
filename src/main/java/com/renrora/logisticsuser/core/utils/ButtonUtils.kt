/*
 * Debounces clicks with one record shared by all buttons. A rejected repeat leaves the record
 * unchanged, so the window counts from the last accepted click.
 */
package com.renrora.logisticsuser.core.utils

object ButtonUtils {

    private var lastClickTime = 0L
    private var lastButtonId = -1

    /**
     * 同一按钮在diff毫秒内再次点击时返回true
     */
    fun isFastDoubleClick(buttonId: Int, diff: Long): Boolean {
        val time = System.currentTimeMillis()
        if (lastButtonId == buttonId && time - lastClickTime < diff) {
            return true
        }
        lastClickTime = time
        lastButtonId = buttonId
        return false
    }
}
