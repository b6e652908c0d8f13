/*
 * Shows a small dropdown menu with three clickable rows. When type is 1, the first row and its
 * divider are hidden. The two-argument constructor inflates the layout, wires clicks and
 * configures the window, and the lateinit views and context are set only there. Building the
 * window already dims the host Activity to 0.8 alpha, and the dismiss listener restores it to 1.
 * Each row click calls the matching OnMenuClick method and then dismisses the popup, so the
 * context passed in must be an Activity.
 */
package com.renrora.logisticsuser.activity.order.popwindow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.renrora.logisticsuser.R

@SuppressLint("InflateParams")
class MenuPopWindow() : PopupWindow(),View.OnClickListener {

    /**
     * Nullable, so with no listener set a row click only dismisses the menu.
     */
    private var listener : OnMenuClick? = null

    lateinit var menu1Layout : LinearLayout
    lateinit var  spliteView : View
    lateinit var menu2Layout : LinearLayout
    lateinit var menu3Layout : LinearLayout

    /**
     * 1 hides menu 1 and the divider; any other value shows them.
     */
    private var type = 1


    lateinit var context : Context

    fun setOnMenuClick(listener: OnMenuClick){
        this.listener = listener
    }

    /**
     * context and type must be assigned before initView, because initView reads both.
     */
    constructor(context : Context , type : Int): this(){
        this.context = context
        this.type = type
        initView()
    }

    private fun initView(){
        // Inflated with a null parent, so the root's layout params are ignored and the size comes
        // from initWindow.
        val view = LayoutInflater.from(context).inflate(R.layout.window_menu,null)
        menu1Layout = view.findViewById(R.id.menu_1_layout)
        spliteView = view.findViewById(R.id.splite_view)
        menu2Layout = view.findViewById(R.id.menu_2_layout)
        menu3Layout = view.findViewById(R.id.menu_3_layout)
        menu1Layout.setOnClickListener(this)
        menu2Layout.setOnClickListener(this)
        menu3Layout.setOnClickListener(this)

        if(type == 1){
            menu1Layout.visibility = View.GONE
            spliteView.visibility = View.GONE
        }else{
            menu1Layout.visibility = View.VISIBLE
            spliteView.visibility = View.VISIBLE
        }


        contentView = view

        initWindow()
    }
    

    private fun initWindow() {
        val res = context.resources
        val disMetrics = res.displayMetrics

        //设置弹出框的宽度和高度
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, so the back key dismisses the popup; outside touches dismiss it too.
        this.isFocusable = true

        this.isOutsideTouchable = true
        update()

        // 实例化一个ColorDrawable颜色为透明
        val dw = ColorDrawable(0)

        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw)

        //设置popWindow弹出窗体的背景
        backgroundAlpha(context as Activity,0.8f)

        //popWindow消失监听方法
        this.setOnDismissListener(PopupWindow.OnDismissListener {
            // Restores full opacity. This runs after any row callback, because onClick calls the
            // listener before dismiss.
            backgroundAlpha(context as Activity,1f)
        })
    }

    /**
     * 设置背景透明度的方法
     * @param bgAlpha 透明度
     */
    private fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // The alpha applies to the whole Activity window behind the popup, and FLAG_DIM_BEHIND is
        // added on every call.
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }

    fun showAtBottom(view: View){
        // this.width is WRAP_CONTENT (-2), so this works out to (view.width + 2)/2. For example, a
        // 300 px anchor gives offsetX = 151.
        val offsetX  = Math.abs((view.width - this.width)/2)
        // The popup drops 10 px below the anchor.
        this.showAsDropDown(view,offsetX,10)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.menu_1_layout -> {
                listener?.menu1Clicked()
                dismiss()
            }
            R.id.menu_2_layout -> {
                listener?.menu2Clicked()
                dismiss()
            }
            R.id.menu_3_layout -> {
                listener?.menu3Clicked()
                dismiss()
            }
        }
    }

    interface OnMenuClick {
        fun menu1Clicked()
        fun menu2Clicked()
        fun menu3Clicked()
    }

}
