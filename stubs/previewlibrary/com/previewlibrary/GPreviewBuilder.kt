// Stand-in for previewlibrary (not served by any registry): collects the images and opens GPreviewActivity on them.
package com.previewlibrary

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.previewlibrary.enitity.IThumbViewInfo

class GPreviewBuilder private constructor(private val activity: Activity) {

    /**
     * Only Number exists in this stub; the library's IndicatorType also offers Dot.
     */
    enum class IndicatorType { Number }

    private val intent = Intent(activity, GPreviewActivity::class.java)

    fun setData(list: List<IThumbViewInfo>): GPreviewBuilder {
        intent.putParcelableArrayListExtra(GPreviewActivity.EXTRA_DATA, ArrayList<Parcelable>(list))
        return this
    }

    fun setCurrentIndex(currentIndex: Int): GPreviewBuilder {
        intent.putExtra(GPreviewActivity.EXTRA_INDEX, currentIndex)
        return this
    }

    /** true: a single tap closes the preview. */
    fun setSingleFling(singleFling: Boolean): GPreviewBuilder {
        intent.putExtra(GPreviewActivity.EXTRA_SINGLE_FLING, singleFling)
        return this
    }

    fun setType(type: IndicatorType): GPreviewBuilder {
        intent.putExtra(GPreviewActivity.EXTRA_TYPE, type.name)
        return this
    }

    fun start() {
        activity.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity) = GPreviewBuilder(activity)
    }
}
