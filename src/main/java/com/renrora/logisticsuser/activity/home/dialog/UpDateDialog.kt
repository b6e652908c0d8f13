/*
 * Shows an update prompt that cannot be cancelled, with a version name, a contact line, and an
 * update button that turns into a progress bar. Views are bound in onCreate, which runs on the
 * first show, so the text setters work only after show. The caller sets a listener, starts the
 * download when it is called, and reports progress through setProgress.
 */
package com.renrora.logisticsuser.activity.home.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.renrora.logisticsuser.R
import com.vector.update_app.view.NumberProgressBar

class UpDateDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    constructor(context: Context) : this(context, R.style.CustomDialog) {

    }

    @BindView(R.id.version_name_tv)
    lateinit var versionNameTv: TextView
    @BindView(R.id.contact_tv)
    lateinit var contactTv: TextView
    @BindView(R.id.updata_tv)
    lateinit var updataTv: TextView
    @BindView(R.id.npb)
    lateinit var mNumberProgressBar: NumberProgressBar
    private var mUnbinder: Unbinder? = null
    private var listener: OnUpdataClickedListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_updata)

        // Back and outside taps cannot close it. It closes only through dismiss, which here
        // happens only when no listener is set.
        setCancelable(false)
        if (mUnbinder == null) {
            mUnbinder = ButterKnife.bind(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mUnbinder != null && mUnbinder != null) {
            mUnbinder!!.unbind()
        }
    }

    @OnClick(R.id.updata_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.updata_tv -> {
                // Without a listener the button just closes the dialog. With one, the button is
                // hidden before the callback, so it cannot be pressed twice.
                if (listener == null) {
                    dismiss()
                } else {
                    updataTv.visibility = View.GONE
                    mNumberProgressBar.visibility = View.VISIBLE
                    if (listener != null) {
                        listener!!.OnUpdataClicked()
                    }
                }

            }
        }
    }

    fun setVersionNameText(versionName: String) {
        versionNameTv.text = versionName
    }

    fun setContactText(htmlString: String) {
        contactTv.text = Html.fromHtml(htmlString)
    }

    fun setOnUpdataClickedListener(listener: OnUpdataClickedListener) {
        this.listener = listener
    }

    fun setProgress(progress: Float) {
        // Progress is read as a fraction and turned into whole percent: 0.456 becomes 45.6, which
        // rounds to 46.
        mNumberProgressBar.progress = Math.round(progress * 100)
        if (progress < 100) {

        } else if (progress == 100f) {

        } else {

        }
    }

    interface OnUpdataClickedListener {
        fun OnUpdataClicked()
    }
}
