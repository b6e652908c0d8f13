// Stand-in for BGA QRCode (not served by any registry): dp to pixel conversion.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.util.TypedValue

object BGAQRCodeUtil {
    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics).toInt()
}
