/*
 * Bottom dialog that shows each item's picker text on a NumberPicker whose values are list
 * indices. Confirming passes the index and the item to the listener set by setOnSelectedListener;
 * cancelling just dismisses.
 */
package com.renrora.logisticsuser.activity.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.NumberPicker

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.contrarywind.interfaces.IPickerViewData
import com.renrora.logisticsuser.R

/**
 * 底部滚轮选择弹窗，显示每项的getPickerViewText()，确定时回调选中的位置和数据
 */
class WheelViewDialog(context: Context, private val dataList: List<IPickerViewData>, private val selectedIndex: Int) :
    Dialog(context, R.style.custom_dialog2) {

    @BindView(R.id.wheel_view)
    lateinit var wheelView: NumberPicker

    private var listener: OnSelectedListener? = null

    fun setOnSelectedListener(listener: OnSelectedListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_wheel_view)
        setCancelable(true)
        ButterKnife.bind(this)

        wheelView.minValue = 0
        // Values run from 0 to size-1, so each value is a dataList index, and displayedValues
        // supplies the text for it.
        wheelView.maxValue = dataList.size - 1
        wheelView.displayedValues = dataList.map { it.getPickerViewText() }.toTypedArray()
        // Set after the range, because changing min or max recomputes wrapping.
        wheelView.wrapSelectorWheel = false
        // Keeps the picker's inner text field from taking focus, so the value is chosen by
        // scrolling only.
        wheelView.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // With wrapping off, an index outside the range is clamped to the nearest end.
        wheelView.value = selectedIndex

        // 贴底部显示，宽度铺满
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.DialogAnimation)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @OnClick(R.id.cancel_tv, R.id.commit_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.cancel_tv -> dismiss()
            R.id.commit_tv -> {
                // The same value serves both as the position and as the dataList index.
                listener?.onSelected(wheelView.value, dataList[wheelView.value])
                dismiss()
            }
        }
    }

    interface OnSelectedListener {
        fun onSelected(position: Int, data: Any)
    }
}
