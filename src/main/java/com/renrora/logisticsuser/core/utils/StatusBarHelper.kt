/*
 * Toggles only the light-status-bar flag in the decor view's system UI flags.
 */
package com.renrora.logisticsuser.core.utils

import android.app.Activity
import android.view.View

object StatusBarHelper {

    /**
     * 状态栏亮色模式：深色文字和图标
     */
    fun setStatusBarLightMode(activity: Activity) {
        val decorView = activity.window.decorView
        // OR sets that one bit and AND with its inverse clears it, leaving every other visibility
        // flag as it was.
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * 状态栏暗色模式：浅色文字和图标
     */
    fun setStatusBarDarkMode(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
