/*
 * Formats a Date as a hyphen-separated year-month-day string, creating a new SimpleDateFormat on
 * each call that uses the default locale and time zone.
 */
package com.renrora.logisticsuser.activity.cargoInformation.present

import com.renrora.logisticsuser.activity.cargoInformation.view.IssueConstractOrderView
import com.renrora.logisticsuser.basemvp.BasePresenter
import java.text.SimpleDateFormat
import java.util.Date

class IssueConstractOrderPresent : BasePresenter<IssueConstractOrderView>() {
    fun dateToString(date: Date): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(date)
    }
}
