// Stand-in for the Amap map SDK (a renderer: a plain view that draws no map; its AMap keeps the camera and fires the app's listeners).
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val aMap = AMap(this)

    val map: AMap
        @JvmName("map") get() = aMap

    init {
        setBackgroundColor(0xFFE8E4D8.toInt())
    }

    fun getMap(): AMap = aMap

    fun onCreate(savedInstanceState: Bundle?) {}

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() = aMap.destroy()

    fun onSaveInstanceState(outState: Bundle?) {}
}
