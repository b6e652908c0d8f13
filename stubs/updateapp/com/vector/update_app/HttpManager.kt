// Stand-in for update_app (not served by any registry): the HTTP transport the caller supplies.
package com.vector.update_app

import java.io.File

interface HttpManager {
    fun asyncGet(url: String, params: Map<String, String>, callBack: Callback)

    fun asyncPost(url: String, params: Map<String, String>, callBack: Callback)

    /** Downloads url into the file fileName in the folder path. */
    fun download(url: String, path: String, fileName: String, callback: FileCallback)

    interface Callback {
        fun onResponse(result: String)

        fun onError(error: String)
    }

    interface FileCallback {
        /** progress is the fraction 0..1 done, total the size in bytes. */
        fun onProgress(progress: Float, total: Long)

        fun onBefore()

        fun onResponse(file: File)

        fun onError(error: String)
    }
}
