/*
 * Shows a full-screen confirmation with a message and cancel and commit buttons. The message comes
 * from the one-argument constructor or from tipText, and onCreateView copies it into the view
 * once, so it must be set before showing. Commit calls the optional listener and then dismisses,
 * while cancel only dismisses.
 */
package com.renrora.logisticsuser.activity.home.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.renrora.logisticsuser.R

import org.greenrobot.eventbus.EventBus

class TipsDialog : DialogFragment {
    var tipText = ""

    /**
     * This constructor leaves tipText empty, so the message line stays blank unless tipText is set
     * before the view is built.
     */
    constructor() : super()

    constructor(tips: String) : this() {
        tipText = tips
    }

    @BindView(R.id.cancel_tv)
    lateinit var cancelTv: TextView
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView
    @BindView(R.id.tips_tv)
    lateinit var tipsTv: TextView
    private var mUnbinder: Unbinder? = null
    private var listener: OnButtonClickedListener? = null

    fun setOnCommitClickedListener(listener: OnButtonClickedListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = inflater.inflate(R.layout.dialog_tips, null)
        mUnbinder = ButterKnife.bind(this, root)
        tipsTv.text = tipText
        return root

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        try {
            if (mUnbinder != null)
                mUnbinder!!.unbind()
        } catch (e: Exception) {
        }

    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Both dimensions fill the screen and the window background is cleared, so everything
        // visible comes from dialog_tips.
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = wlp
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    @OnClick(R.id.cancel_tv, R.id.commit_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.cancel_tv -> {
                this.dismiss()
            }
            R.id.commit_tv -> {
                // The listener runs before dismiss, while the dialog is still attached. With no
                // listener, commit behaves like cancel.
                if (listener != null) {
                    listener!!.onCommitClicked()
                }
                this.dismiss()
            }
        }

    }

    interface OnButtonClickedListener {
        fun onCommitClicked()
    }

}
