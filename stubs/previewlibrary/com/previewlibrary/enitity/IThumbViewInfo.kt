// Stand-in for previewlibrary (not served by any registry): one image handed to the preview screen.
package com.previewlibrary.enitity

import android.graphics.Rect
import android.os.Parcelable

interface IThumbViewInfo : Parcelable {
    /** Path or URL of the image. */
    fun getUrl(): String?

    /** Where the thumbnail sits on screen. */
    fun getBounds(): Rect?

    /** Path or URL of a video, null for an image. */
    fun getVideoUrl(): String?
}
