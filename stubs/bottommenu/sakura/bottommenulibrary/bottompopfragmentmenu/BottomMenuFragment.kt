// Stand-in for the sakura bottom menu (not served by any registry): a dialog at the bottom of the screen listing the
// items; a tap tells the listener the item's TextView and index, then closes it.
package sakura.bottommenulibrary.bottompopfragmentmenu

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

class BottomMenuFragment(activity: Activity) : Dialog(activity) {

    interface OnItemClickListener {
        fun onItemClick(textView: TextView?, position: Int)
    }

    private val items = ArrayList<MenuItem>()
    private var listener: OnItemClickListener? = null

    fun addMenuItems(item: MenuItem): BottomMenuFragment {
        items.add(item)
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener): BottomMenuFragment {
        this.listener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        val padding = (14 * context.resources.displayMetrics.density).toInt()
        items.forEachIndexed { position, item ->
            val textView = TextView(context)
            textView.text = item.text
            textView.textSize = 16f
            textView.setTextColor(Color.rgb(51, 51, 51))
            textView.gravity = Gravity.CENTER
            textView.setPadding(0, padding, 0, padding)
            textView.setOnClickListener {
                listener?.onItemClick(textView, position)
                dismiss()
            }
            list.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setContentView(list)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
