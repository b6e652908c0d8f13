/*
 * Shows a full-width, title-less dialog that offers edit and delete for one collection address,
 * then reports the choice to a listener the caller supplies before closing itself. The caller sets
 * the listener and then shows the dialog. onCreateView inflates and binds the two text views,
 * onStart sizes the window, and the click handler forwards the choice and dismisses.
 */
package com.renrora.logisticsuser.activity.cargoMap.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.renrora.logisticsuser.R

import org.greenrobot.eventbus.EventBus

class EditCollectionAddressTipDialog : DialogFragment() {

    @BindView(R.id.edit_tv)
    lateinit var editTv: TextView
    @BindView(R.id.delete_tv)
    lateinit var deleteTv: TextView


    private var mUnbinder: Unbinder? = null
    /**
     * Stays null until setOnCommitClickedListener is called; clicks still dismiss the dialog then,
     * but nobody is notified.
     */
    private var listener: OnCommitClickedListener? = null

    interface OnCommitClickedListener{
        fun onEditClicked()
        fun onDeleteClicked()
    }

    fun setOnCommitClickedListener(listener: OnCommitClickedListener){
        this.listener=listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Removes the dialog's title area so only the inflated layout is shown.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view: View = inflater.inflate(R.layout.dialog_edit_collection_address_tip, null)
        // Binds editTv, deleteTv and the @OnClick handler to the inflated view; the Unbinder is
        // kept so onDestroy can release the bindings.
        mUnbinder = ButterKnife.bind(this, view)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Any exception thrown while unbinding is swallowed, so teardown still completes.
        try {
        if(mUnbinder!=null)
            mUnbinder?.unbind()}catch(e:Exception){}
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog's window exists: the width fills the screen, the height
        // wraps the content, and a fully transparent background leaves only the layout's own
        // drawing visible.
        val window: Window = requireDialog().window!!
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    @OnClick(R.id.edit_tv, R.id.delete_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.edit_tv -> {
                listener?.onEditClicked()
                // Both buttons notify the listener first and only then dismiss.
                dismiss()
            }
            R.id.delete_tv -> {
                listener?.onDeleteClicked()
                dismiss()
            }

        }
    }

}
