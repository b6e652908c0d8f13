// Stand-in for Android-PickerView (not served by any registry): collects the time picker's settings.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private var date: Calendar = Calendar.getInstance()
    private var start: Calendar? = null
    private var end: Calendar? = null
    /** Shown fields: year, month, day, hour, minute, second. */
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private var submitColor = Color.BLUE
    private var cancelColor = Color.BLUE

    fun setDate(date: Calendar) = apply { this.date = date }

    fun setRangDate(startDate: Calendar, endDate: Calendar) = apply { start = startDate; end = endDate }

    fun setType(type: BooleanArray) = apply { this.type = type }

    fun setSubmitColor(color: Int) = apply { submitColor = color }

    fun setCancelColor(color: Int) = apply { cancelColor = color }

    fun build() = TimePickerView(context, listener, date, start, end, type, submitColor, cancelColor)
}
