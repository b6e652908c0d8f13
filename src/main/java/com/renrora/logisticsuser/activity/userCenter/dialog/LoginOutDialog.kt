/*
 * Shows a cancelable confirm/cancel dialog for logging out: ButterKnife binds its two text views
 * in onCreate, and a confirm tap goes to the registered OnLoginOutClickListener before the dialog
 * closes.
 */
package com.renrora.logisticsuser.activity.userCenter.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrora.logisticsuser.R

class LoginOutDialog(context: Context) : Dialog(context){
    @BindView(R.id.commit_tv)
    lateinit var commitTv:TextView

    @BindView(R.id.cancel_tv)
    lateinit var cancleTv:TextView

    private var listener:OnLoginOutClickListener?=null


    /**
     * Set this before the user taps confirm, because the click handler reads the listener at the
     * moment of the tap.
     */
    fun setOnLoginOutClickListener(listener:OnLoginOutClickListener){
        this.listener = listener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_login_out)
        setCancelable(true)
        ButterKnife.bind(this)
    }


    @OnClick(R.id.commit_tv, R.id.cancel_tv)
    fun onViewClick(view:View){
        when(view.id){
            // With no listener set, a confirm tap does nothing and the dialog stays open.
            R.id.commit_tv->{
                listener ?.let {
                    it.loginOut()
                    dismiss()
                }
            }

            R.id.cancel_tv->dismiss()
        }
    }



    interface OnLoginOutClickListener{
        fun loginOut()
    }
}
