/*
 * Implements HttpManager with OkHttp. asyncGet puts params in the query and asyncPost puts them in
 * a form body, and both go through enqueue. Bodies are read and written on OkHttp's worker thread,
 * and every callback, including download progress, is posted to the main thread.
 */
package com.renrora.logisticsuser

import android.os.Handler
import android.os.Looper
import com.vector.update_app.HttpManager
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 版本更新的网络请求（OkHttp），回调都在主线程
 */
class UpdateAppHttpUtil : HttpManager {

    companion object {
        /**
         * Shared by all instances; the handler is bound to the main looper.
         */
        private val client = OkHttpClient()
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        // HttpUrl.get throws IllegalArgumentException for a string that is not an http or https
        // URL, and it does so before any callback.
        val urlBuilder = HttpUrl.get(url).newBuilder()
        for ((key, value) in params) {
            urlBuilder.addQueryParameter(key, value)
        }
        enqueue(Request.Builder().url(urlBuilder.build()).build(), callBack)
    }

    override fun asyncPost(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        val bodyBuilder = FormBody.Builder()
        for ((key, value) in params) {
            bodyBuilder.add(key, value)
        }
        enqueue(Request.Builder().url(url).post(bodyBuilder.build()).build(), callBack)
    }

    private fun enqueue(request: Request, callBack: HttpManager.Callback) {
        client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callBack.onError(e.message.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // string() does I/O, so the body is read here on the worker thread; a missing body
                // becomes "". A non-2xx reply reports its code and reason, for example "404 Not
                // Found".
                val body = response.body()?.string() ?: ""
                mainHandler.post {
                    if (response.isSuccessful) callBack.onResponse(body) else callBack.onError("${response.code()} ${response.message()}")
                }
            }
        })
    }

    /**
     * 下载到path/fileName，进度按整百分比回调
     */
    override fun download(url: String, path: String, fileName: String, callback: HttpManager.FileCallback) {
        callback.onBefore()
        client.newCall(Request.Builder().url(url).build()).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onError(e.message.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()
                    // A bad status or a missing body becomes an IOException, so the same catch
                    // handles it along with read and write failures.
                    if (!response.isSuccessful || body == null) {
                        throw IOException("${response.code()} ${response.message()}")
                    }
                    val total = body.contentLength()
                    val file = File(path, fileName)
                    file.parentFile?.mkdirs()
                    var done = 0L
                    var lastPercent = -1
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            var length = input.read(buffer)
                            while (length != -1) {
                                output.write(buffer, 0, length)
                                done += length
                                // For example, total 100000 and done 8192 give 8, reported as
                                // 0.08. With an unknown length (total -1) the percent stays 0, so
                                // only one progress post is made.
                                val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    // Posting only when the whole percent changes limits progress
                                    // posts to at most 101.
                                    mainHandler.post { callback.onProgress(percent / 100f, total) }
                                }
                                length = input.read(buffer)
                            }
                        }
                    }
                    // Posted after both streams are closed, so the file is complete when
                    // onResponse receives it.
                    mainHandler.post { callback.onResponse(file) }
                } catch (e: IOException) {
                    mainHandler.post { callback.onError(e.message.toString()) }
                }
            }
        })
    }
}
