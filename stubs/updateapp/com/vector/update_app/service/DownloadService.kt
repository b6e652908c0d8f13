// Stand-in for update_app (not served by any registry): downloads the APK into the app's cache folder and, unless the
// callback handles the file, starts the installer.
package com.vector.update_app.service

import android.app.Activity
import android.net.Uri
import com.vector.update_app.HttpManager
import com.vector.update_app.utils.AppUpdateUtils
import java.io.File

object DownloadService {

    interface DownloadCallback {
        fun onStart()

        /** progress is the fraction 0..1 done. */
        fun onProgress(progress: Float, totalSize: Long)

        fun setMax(totalSize: Long)

        /** Returns true when the callback has dealt with the file, false to have it installed. */
        fun onFinish(file: File?): Boolean

        fun onError(msg: String)

        /** Returns true when the callback installs the file itself. */
        fun onInstallAppAndAppOnForeground(file: File?): Boolean
    }

    internal fun download(
        activity: Activity, httpManager: HttpManager, url: String, callback: DownloadCallback,
        onMain: (() -> Unit) -> Unit
    ) {
        val folder = activity.externalCacheDir ?: activity.cacheDir
        val fileName = Uri.parse(url).lastPathSegment?.takeIf { it.endsWith(".apk") } ?: "update.apk"
        callback.onStart()
        httpManager.download(url, folder.absolutePath, fileName, object : HttpManager.FileCallback {
            private var maxSent = false

            override fun onBefore() {}

            override fun onProgress(progress: Float, total: Long) = onMain {
                if (!maxSent) callback.setMax(total)
                maxSent = true
                callback.onProgress(progress, total)
            }

            override fun onResponse(file: File) = onMain {
                if (!callback.onFinish(file) && !callback.onInstallAppAndAppOnForeground(file)) {
                    AppUpdateUtils.installApp(activity, file)
                }
            }

            override fun onError(error: String) = onMain { callback.onError(error) }
        })
    }
}
