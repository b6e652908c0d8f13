// Stand-in for previewlibrary (not served by any registry): full-screen screen showing the chosen image (path or URL).
package com.previewlibrary

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.previewlibrary.enitity.IThumbViewInfo

class GPreviewActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        @Suppress("DEPRECATION")
        val data: List<IThumbViewInfo> = intent.getParcelableArrayListExtra<IThumbViewInfo>(EXTRA_DATA) ?: emptyList()
        val index = intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, maxOf(data.size - 1, 0))

        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val image = ImageView(this)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        root.addView(image, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        if (intent.getStringExtra(EXTRA_TYPE) == GPreviewBuilder.IndicatorType.Number.name && data.isNotEmpty()) {
            val indicator = TextView(this)
            indicator.setTextColor(Color.WHITE)
            indicator.text = "${index + 1}/${data.size}"
            root.addView(indicator, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = (24 * resources.displayMetrics.density).toInt() })
        }
        setContentView(root)
        // Only the item at the chosen index is loaded, and it cannot be zoomed or paged past. The
        // library's preview screen lets the user page through the whole list and zoom each image.
        if (data.isNotEmpty()) Glide.with(this).load(data[index].getUrl()).into(image)
        if (intent.getBooleanExtra(EXTRA_SINGLE_FLING, false)) image.setOnClickListener { finish() }
    }

    companion object {
        const val EXTRA_DATA = "preview_data"
        const val EXTRA_INDEX = "preview_index"
        const val EXTRA_SINGLE_FLING = "preview_single_fling"
        const val EXTRA_TYPE = "preview_type"
    }
}
