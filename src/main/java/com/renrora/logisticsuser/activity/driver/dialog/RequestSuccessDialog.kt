/*
 * Builds a tip dialog that the user cannot cancel. It shows an optional message and image, which
 * are supplied through the constructors and applied when the dialog is created.
 */
package com.renrora.logisticsuser.activity.driver.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.renrora.logisticsuser.R

class RequestSuccessDialog : DialogFragment {
    /**
     * Fragments need a no-argument constructor to be recreated. After recreation, tipText and
     * imgRes keep their defaults.
     */
    constructor() : super()
    constructor(tipText:String) : super() {
        this.tipText = tipText
    }

    constructor(tipText:String,imgRes: Int) : this(tipText) {
        this.imgRes = imgRes
    }

    private var mUnbinder: Unbinder? = null

    @BindView(R.id.tips_img)
    lateinit var tipsImg: ImageView
    @BindView(R.id.content_tv)
    lateinit var contentTv: TextView

    var tipText:String = ""
    var imgRes:Int = 0
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = Dialog(context!!, R.style.CustomDialog)
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = activity?.layoutInflater

        val dialog = inflater?.inflate(R.layout.dialog_request_success, null)
        mUnbinder = ButterKnife.bind(this, dialog!!)
        // Blank text and an imgRes of 0 leave the layout's own content in place. For example,
        // RequestSuccessDialog() shows the layout unchanged.
        if(!tipText.isNullOrBlank()){
            contentTv.text = tipText
        }
        if(imgRes != 0){
            tipsImg.setBackgroundResource(imgRes)
        }
        builder.setContentView(dialog)
        // Back presses and outside touches cannot close it, so the code that shows it must dismiss
        // it.
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        return builder
    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
