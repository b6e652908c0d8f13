// Stand-in for Android-PickerView (not served by any registry): told the date/time the user confirmed.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}
