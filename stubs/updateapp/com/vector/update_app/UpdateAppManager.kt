// Stand-in for update_app (not served by any registry): asks the update URL through the caller's HttpManager, lets the
// callback read the answer, and downloads the new APK.
package com.vector.update_app

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.vector.update_app.listener.ExceptionHandler
import com.vector.update_app.listener.IUpdateDialogFragmentListener
import com.vector.update_app.service.DownloadService

class UpdateAppManager private constructor(private val builder: Builder) {
    private var updateApp: UpdateAppBean? = null

    class Builder {
        internal lateinit var activity: Activity
        internal lateinit var httpManager: HttpManager
        internal lateinit var updateUrl: String
        internal var exceptionHandler: ExceptionHandler? = null
        /**
         * This stub stores the listener but never reads it, because it shows no update dialog,
         * unlike the library.
         */
        internal var dialogFragmentListener: IUpdateDialogFragmentListener? = null
        internal var post = false
        internal var params: Map<String, String> = emptyMap()

        fun setActivity(activity: Activity) = apply { this.activity = activity }

        fun setHttpManager(httpManager: HttpManager) = apply { this.httpManager = httpManager }

        fun setUpdateUrl(updateUrl: String) = apply { this.updateUrl = updateUrl }

        fun handleException(handler: ExceptionHandler) = apply { exceptionHandler = handler }

        fun setPost(isPost: Boolean) = apply { post = isPost }

        fun setParams(params: Map<String, String>) = apply { this.params = params }

        fun setUpdateDialogFragmentListener(listener: IUpdateDialogFragmentListener) =
            apply { dialogFragmentListener = listener }

        fun build() = UpdateAppManager(this)
    }

    /** Calls hasNewApp when the parsed answer says "Yes", else noNewApp. */
    fun checkNewApp(callback: UpdateCallback) {
        callback.onBefore()
        val answer = object : HttpManager.Callback {
            override fun onResponse(result: String) = onMain {
                callback.onAfter()
                try {
                    val bean = callback.parseJson(result)
                    if (bean.isUpdate()) {
                        updateApp = bean
                        callback.hasNewApp(bean, this@UpdateAppManager)
                    } else {
                        callback.noNewApp("没有新版本")
                    }
                } catch (e: Exception) {
                    builder.exceptionHandler?.onException(e)
                    callback.noNewApp(e.message)
                }
            }

            override fun onError(error: String) = onMain {
                callback.onAfter()
                callback.noNewApp(error)
            }
        }
        if (builder.post) builder.httpManager.asyncPost(builder.updateUrl, builder.params, answer)
        else builder.httpManager.asyncGet(builder.updateUrl, builder.params, answer)
    }

    /** Downloads the APK that checkNewApp found. */
    fun download(callback: DownloadService.DownloadCallback) {
        val url = updateApp?.apkFileUrl
        if (url.isNullOrEmpty()) {
            callback.onError("下载地址为空")
            return
        }
        // This stub downloads through the caller's HttpManager directly, without the library's
        // background Service and its notification.
        DownloadService.download(builder.activity, builder.httpManager, url, callback, ::onMain)
    }

    private fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
    }
}
