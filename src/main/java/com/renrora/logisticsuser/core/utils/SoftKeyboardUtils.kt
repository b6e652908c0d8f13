/*
 * Hides or shows the soft keyboard through the InputMethodManager.
 */
package com.renrora.logisticsuser.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftKeyboardUtils {

    /**
     * 隐藏软键盘
     */
    fun hideSoftKeyboard(activity: Activity) {
        // With nothing focused, the decor view still supplies a window token for hiding.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 为view弹出软键盘
     */
    fun showSoftKeyboard(activity: Activity, view: View) {
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
