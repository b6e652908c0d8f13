// Stand-in for Android-PickerView (not served by any registry): a bottom dialog with a wheel per shown field, kept
// within the range; 确定 hands the picked date to the listener.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/**
 * This stub opens as a window-level dialog. The library's TimePickerView instead draws into the
 * activity's decor view by default, and only uses a dialog when dialog style is turned on.
 */
class TimePickerView(
    context: Context,
    private val listener: OnTimeSelectListener,
    date: Calendar,
    start: Calendar?,
    end: Calendar?,
    private val type: BooleanArray,
    private val submitColor: Int,
    private val cancelColor: Int
) : Dialog(context) {

    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val labels = arrayOf("年", "月", "日", "时", "分", "秒")
    private val values = valuesOf(date)!!
    private val min = valuesOf(start)
    private val max = valuesOf(end)
    private val pickers = arrayOfNulls<NumberPicker>(6)

    private fun valuesOf(calendar: Calendar?) = calendar?.let { c -> IntArray(6) { c.get(fields[it]) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(context)
        bar.addView(button("取消", cancelColor) { dismiss() })
        bar.addView(TextView(context), LinearLayout.LayoutParams(0, 1, 1f))
        bar.addView(button("确定", submitColor) {
            val picked = Calendar.getInstance()
            picked.clear()
            picked.set(values[0], values[1], values[2], values[3], values[4], values[5])
            // This stub passes the 确定 button as the view. The library passes the view that was
            // given to show(View), or null if show() was called without one.
            listener.onTimeSelect(picked.time, it)
            dismiss()
        })
        root.addView(bar)
        val wheels = LinearLayout(context)
        wheels.gravity = Gravity.CENTER
        for (i in 0 until 6) {
            if (!type.getOrElse(i) { false }) continue
            val picker = NumberPicker(context)
            picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            picker.setOnValueChangedListener { _, _, newValue -> pick(i, newValue) }
            pickers[i] = picker
            wheels.addView(picker)
            wheels.addView(TextView(context).apply { text = labels[i]; setTextColor(Color.DKGRAY) })
        }
        root.addView(wheels)
        setContentView(root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        update()
    }

    private fun button(text: String, color: Int, onClick: (TextView) -> Unit) = TextView(context).apply {
        this.text = text
        setTextColor(color)
        textSize = 16f
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setOnClickListener { onClick(this) }
    }

    /** The month wheel shows 1..12 for Calendar's 0..11. */
    private fun shown(i: Int) = if (i == 1) 1 else 0

    private fun pick(i: Int, shownValue: Int) {
        values[i] = shownValue - shown(i)
        update()
    }

    /** Keeps every field inside its natural bounds and the range, then sets the wheels. */
    private fun update() {
        for (i in 0 until 6) {
            var low = if (i == 0) 1900 else if (i == 2) 1 else 0
            var high = when (i) {
                0 -> 2100
                1 -> 11
                2 -> Calendar.getInstance().apply { clear(); set(values[0], values[1], 1) }
                    .getActualMaximum(Calendar.DAY_OF_MONTH)
                3 -> 23
                else -> 59
            }
            if (min != null && (0 until i).all { values[it] == min[it] }) low = maxOf(low, min[i])
            if (max != null && (0 until i).all { values[it] == max[it] }) high = minOf(high, max[i])
            high = maxOf(high, low)
            values[i] = values[i].coerceIn(low, high)
            pickers[i]?.apply {
                minValue = 0
                maxValue = high + shown(i)
                minValue = low + shown(i)
                value = values[i] + shown(i)
            }
        }
    }
}
