/*
 * Shows a full-width dialog pinned to the bottom of the screen for choosing one of two sex values
 * with radio buttons. The RadioGroup listener keeps result in step with the checked button, and a
 * confirm tap sends result to the OnManClicked callback and closes the dialog. setDefaultData
 * checks a button, so it must run after onCreate has bound the views.
 */
package com.renrora.logisticsuser.activity.userCenter.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrora.logisticsuser.R

class SexDialog(context: Context) : Dialog(context, R.style.custom_dialog2){


    private var onManClicked:OnManClicked?=null

    /**
     * Starts at the value used for R.id.man, so confirming without touching the group sends that
     * value.
     */
    private var result = "\u7537"


    fun setOnManClicked(onManClicked: OnManClicked){
        this.onManClicked = onManClicked
    }


    /**
     * Any value other than the one used for R.id.women, null included, checks the man button.
     * Checking a button also fires the group listener, which updates result.
     */
    fun setDefaultData(sexString: String?) {
        if (sexString == "\u5973")
            womenBtn.isChecked = true
        else manBtn.isChecked = true
    }


    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    @BindView(R.id.cancel_tv)
    lateinit var cancelTv: TextView

    @BindView(R.id.man)
    lateinit var manBtn : RadioButton


    @BindView(R.id.women)
    lateinit var womenBtn : RadioButton

    @BindView(R.id.radio_group)
    lateinit var radioGroup : RadioGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_sex)
        setCancelable(true)
        ButterKnife.bind(this)

        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.man->result = "\u7537"
                    R.id.women->result = "\u5973"
                }
            }
        })

        // Pins the dialog to the bottom edge and sets its width to the display width, so it spans
        // the screen.
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.DialogAnimation)
        val display = window.windowManager.defaultDisplay
        val lp = window.attributes
        lp.width = (display.width)
        window.attributes = lp
    }



    @OnClick(R.id.commit_tv, R.id.cancel_tv)
    fun onViewClicked(view: View) {
        when(view.id){
            R.id.cancel_tv->dismiss()
            R.id.commit_tv->{
                onManClicked?.let {
                    it.onManClick(result)
                }
                // Closes the dialog whether or not a callback was set.
                dismiss()
            }
        }
    }

    interface OnManClicked{
        fun onManClick(result: String)
    }
}
