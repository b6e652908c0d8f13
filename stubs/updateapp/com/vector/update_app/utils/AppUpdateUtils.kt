// Stand-in for update_app (not served by any registry): hands a downloaded APK to the system installer.
package com.vector.update_app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import java.io.File

object AppUpdateUtils {
    @JvmStatic
    fun installApp(activity: Activity, file: File?): Boolean {
        if (file == null || !file.isFile) return false
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
