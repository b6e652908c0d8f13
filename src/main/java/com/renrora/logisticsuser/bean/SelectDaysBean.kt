/*
 * Holds one delay-day option; its picker label is the delayedDay value followed by the 天
 * character.
 */
package com.renrora.logisticsuser.bean

import com.contrarywind.interfaces.IPickerViewData

data class SelectDaysBean(
    var id : String="",
    var delayedDay : String="",
    var identificationId : String=""
):IPickerViewData {
    override fun getPickerViewText(): String {
        return "${delayedDay}天"
    }
}
