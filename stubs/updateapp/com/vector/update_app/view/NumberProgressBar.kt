// Stand-in for update_app (not served by any registry): a bar with its percentage written after the filled part.
package com.vector.update_app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class NumberProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }
    private val barHeight = 3 * resources.displayMetrics.density

    /** 0..100 */
    var progress = 0
        set(value) {
            // Out-of-range values are clamped to 0..100 here. The library's NumberProgressBar
            // leaves the progress unchanged for them and lets the maximum be set.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (paint.descent() - paint.ascent() + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val text = "$progress%"
        val textWidth = paint.measureText(text)
        val space = width - paddingLeft - paddingRight - textWidth
        val reachedEnd = paddingLeft + space * progress / 100
        val centerY = height / 2f
        paint.color = REACHED
        canvas.drawRect(paddingLeft.toFloat(), centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, paint)
        canvas.drawText(text, reachedEnd, centerY - (paint.descent() + paint.ascent()) / 2, paint)
        paint.color = UNREACHED
        canvas.drawRect(reachedEnd + textWidth, centerY - barHeight / 2, (width - paddingRight).toFloat(), centerY + barHeight / 2, paint)
    }

    private companion object {
        val REACHED = Color.rgb(21, 124, 245)
        val UNREACHED = Color.rgb(204, 204, 204)
    }
}
