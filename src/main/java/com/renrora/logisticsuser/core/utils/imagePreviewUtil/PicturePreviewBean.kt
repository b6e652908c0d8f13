/*
 * Parcelable preview item for the preview library's IThumbViewInfo. getUrl and getVideoUrl return
 * the constructor values, and bounds is a nullable, mutable field.
 */
package com.renrora.logisticsuser.core.utils.imagePreviewUtil

import android.graphics.Rect
import com.previewlibrary.enitity.IThumbViewInfo
import kotlinx.android.parcel.Parcelize

/**
 * 图片预览数据：图片地址和缩略图在屏幕上的位置。bounds是字段（@JvmField），
 * 所以"bounds = Rect()"和setBounds(Rect())两种写法都能用
 */
@Parcelize
class PicturePreviewBean(
    private val pictureUrl: String,
    @JvmField var bounds: Rect? = null,
    private val pictureVideoUrl: String? = null
) : IThumbViewInfo {

    override fun getUrl(): String = pictureUrl

    /**
     * Null until a caller stores the thumbnail's on-screen rectangle.
     */
    override fun getBounds(): Rect? = bounds

    fun setBounds(bounds: Rect?) {
        this.bounds = bounds
    }

    override fun getVideoUrl(): String? = pictureVideoUrl
}
