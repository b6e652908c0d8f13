/*
 * Screenshot helpers: capture the window's decor view into a bitmap, pick a timestamped JPEG path,
 * and save the bitmap there compressed to a size limit.
 */
package com.renrora.logisticsuser.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object CutOutViewUtil {

    /**
     * 截取当前窗口的整个屏幕
     */
    fun screenShotWholeScreen(activity: Activity): Bitmap {
        val view = activity.window.decorView
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 图片保存路径：应用的图片目录下，以当前时间命名
     */
    fun createImagePath(context: Context): String {
        // Falls back to internal storage when the external directory is unavailable.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        return File(dir, "IMG_${System.currentTimeMillis()}.jpg").absolutePath
    }

    /**
     * 以JPEG写入path，逐步降低质量直到文件不大于maxSizeKb，然后通知媒体库
     */
    fun saveToSD(bitmap: Bitmap, maxSizeKb: Int, path: String, context: Context) {
        val baos = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        // Sizes are compared in whole KB. For example, with a limit of 200: 350 KB at quality 100,
        // 260 at 90, and 190 at 80, where the loop stops. At quality 10 it stops even if the file
        // is still too big.
        while (baos.size() / 1024 > maxSizeKb && quality > 10) {
            baos.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        }
        val file = File(path)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { it.write(baos.toByteArray()) }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }
}
