/*
 * Reads this app's own version code and name from the package manager; versionName falls back to
 * "" when it is unset.
 */
package com.renrora.logisticsuser.core.utils

import android.content.Context

object PackageInfoUtil {

    /**
     * 应用版本号 versionCode
     */
    fun packageCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * 应用版本名 versionName
     */
    fun versionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
