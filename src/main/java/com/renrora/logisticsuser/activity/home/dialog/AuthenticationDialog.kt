/*
 * Shows a modal card with the user's verification state and sends them to the matching screen. The
 * caller sets a state code with setStyle before the view is built. onCreateView binds the views
 * and lets initView fill the title, icon and texts once from that code. onStart widens the window
 * to full width and clears its background, and a click either closes the dialog or starts one of
 * two activities first.
 */
package com.renrora.logisticsuser.activity.home.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.userCenter.AfterAuthenticationAct
import com.renrora.logisticsuser.activity.userCenter.AuthenticationAct

import org.greenrobot.eventbus.EventBus

class AuthenticationDialog : DialogFragment() {
    @BindView(R.id.title_tv)
    lateinit var titleTv: TextView
    @BindView(R.id.close_img)
    lateinit var closeImg: ImageView
    private var mUnbinder: Unbinder? = null
    @BindView(R.id.content_img)
    lateinit var contentImg: ImageView
    @BindView(R.id.content_tv)
    lateinit var contentTv: TextView
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView
    private var style = 1//1    立即认证 ，2   审核中，3 审核失败，4    立即认证 ，5     帐号冻结



    /**
     * Call before showing: initView reads the code only once, so a later call changes which
     * activity commit opens but not the texts.
     */
    fun setStyle(style: Int) {
        this.style = style
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = inflater.inflate(R.layout.dialog_authentication, null)
        mUnbinder = ButterKnife.bind(this, root)
        initView()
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
        // Back may close the dialog, but taps outside it do not.
        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(false)
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wlp
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun initView() {
        // Codes 1 and 4 differ only in the content line. A code with no branch, such as 0 or 6,
        // keeps the layout's own texts and image.
        when (style) {
            1 -> {
                titleTv.text = "立即认证"
                contentImg.setBackgroundResource(R.mipmap.ic_sfaty)
                contentTv.text = "完成资质认证  即可发单"
                commitTv.text = "去认证"
            }
            3 -> {
                titleTv.text = "审核失败"
                contentImg.setBackgroundResource(R.mipmap.ic_authenty_fail)
                contentTv.text = "完成资质认证 即可接单 请耐心等待  即可发单"
                commitTv.text = "重新认证"
            }
            2 -> {
                titleTv.text = "审核中"
                contentImg.setBackgroundResource(R.mipmap.ic_authenting)
                contentTv.text = "您的实名认证正在审核中 请耐心等待  即可发单"
                commitTv.text = "去查看"
            }
            4 -> {
                titleTv.text = "立即认证"
                contentImg.setBackgroundResource(R.mipmap.ic_sfaty)
                contentTv.text = "完成资质认证  即可查看"
                commitTv.text = "去认证"
            }
            5 -> {
                titleTv.text = "帐号冻结中"
                contentImg.setBackgroundResource(R.mipmap.ic_authenty_fail)
                contentTv.text = "您的帐号已被冻结，请联系客服处理"
                // With commit hidden, the user can leave only through the close icon or back.
                commitTv.visibility = View.GONE
            }
        }

    }

    @OnClick(R.id.close_img, R.id.commit_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.close_img -> dialog!!.dismiss()
            R.id.commit_tv -> {
                // Code 2 opens the screen for an already submitted verification, and codes 1, 3
                // and 4 open the form. Without a context nothing starts, but the dialog still
                // closes.
                if (style == 2) {
                    context?.startActivity(Intent(context, AfterAuthenticationAct::class.java))
                } else {
                    context?.startActivity(Intent(context, AuthenticationAct::class.java))
                }
                dialog!!.dismiss()
            }
        }
    }

}
