/*
 * Shows a full-width dialog that asks for a phone number and passes it to a registered listener
 * when the commit button is pressed. The caller should set the listener before the user commits.
 * If no listener is set, the dialog still closes and the number is dropped. ButterKnife binds the
 * views in onCreateView, and the binding is released in onDestroy.
 */
package com.renrora.logisticsuser.activity.driver.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.renrora.logisticsuser.R

import org.greenrobot.eventbus.EventBus

class AddDriverDialog : DialogFragment() {

    private var mUnbinder: Unbinder? = null
    private var listener :OnCommitClickedListener? = null

    @BindView(R.id.close_img)
    lateinit var closeImg: ImageView
    @BindView(R.id.phone_edt)
    lateinit var phoneEdt: EditText
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    fun setOnCommitClickedListener(listener: OnCommitClickedListener){
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the dialog gets its content, so this runs
        // before the layout is inflated.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_add_driver, null)
        mUnbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        try {
            if (mUnbinder != null) {
                mUnbinder!!.unbind()
            }
        } catch (e: Exception) {
        }

    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val params = window!!.attributes
        // Done in onStart because the dialog's window is set up by then. The dialog spans the
        // screen width, and its height fits the content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        // A fully transparent color, so no default window background is drawn behind the layout.
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    @OnClick(value = [R.id.close_img, R.id.commit_tv])
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.close_img -> dismiss()
            R.id.commit_tv -> {
                // only an 11-digit phone number is accepted
                if(!phoneEdt.text.isNullOrBlank() && phoneEdt.text.length == 11){
                    listener?.onCommitClicked(phoneEdt.text.toString())
                    dismiss()
                }
            }
        }
    }

    fun interface OnCommitClickedListener{
        fun onCommitClicked(phone:String)
    }
}
