/*
 * Wraps PictureSelector for gallery and camera picks. Both build a request with a Glide-backed
 * image engine, optional cropping and the same compression rule, then start it with forResult, so
 * the picks come back to the activity's onActivityResult under requestCode.
 */
package com.renrora.logisticsuser.core.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * 相册选图和拍照，结果在onActivityResult里用PictureSelector.obtainMultipleResult读取
 */
class PictureSelectorManager {

    companion object {
        @JvmField
        val instance = PictureSelectorManager()

        fun getInstance() = instance

        /**
         * 不压缩时也开着压缩，只是阈值大到没有图片够得上：这样compressPath仍是图片本身，调用方都读compressPath
         */
        private const val NO_COMPRESS_SIZE_KB = Int.MAX_VALUE shr 10
    }

    /**
     * Every ImageEngine method loads url into imageView through Glide, so list, folder and preview
     * images all use the same loader.
     */
    private val glideEngine = object : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) = load(context, url, imageView)

        override fun loadImage(context: Context, url: String, imageView: ImageView,
                               longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) =
            load(context, url, imageView)

        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = load(context, url, imageView)

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) = load(context, url, imageView)

        private fun load(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }
    }

    /**
     * 从相册选择图片
     */
    fun selectPicture(activity: Activity, maxSelectNum: Int, minSelectNum: Int, isCut: Boolean,
                      iscompress: Boolean = true, requestCode: Int = PictureConfig.CHOOSE_REQUEST) {
        // selectionMode is SINGLE when maxSelectNum is 1 or less. Compression always stays on. The
        // threshold is 100 KB, or NO_COMPRESS_SIZE_KB when iscompress is false: Int.MAX_VALUE shr
        // 10 is 2097151 KB, the largest KB count whose bytes fit in an Int.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(glideEngine)
            .maxSelectNum(maxSelectNum)
            .minSelectNum(minSelectNum)
            .selectionMode(if (maxSelectNum > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
            .isEnableCrop(isCut)
            .isCompress(true)
            .minimumCompressSize(if (iscompress) 100 else NO_COMPRESS_SIZE_KB)
            .forResult(requestCode)
    }

    /**
     * 拍照
     */
    fun getPictureWithCamera(activity: Activity, isCut: Boolean, iscompress: Boolean = true,
                             requestCode: Int = PictureConfig.REQUEST_CAMERA) {
        // Uses the same crop and compression settings as selectPicture. The default REQUEST_CAMERA
        // code lets onActivityResult tell camera results apart from gallery ones.
        PictureSelector.create(activity)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(glideEngine)
            .isEnableCrop(isCut)
            .isCompress(true)
            .minimumCompressSize(if (iscompress) 100 else NO_COMPRESS_SIZE_KB)
            .forResult(requestCode)
    }
}
