/*
 * Reset-password screen. The user requests a code for a phone number, then submits phone, code and
 * new password to ResetPsdPresent, and the result comes back through the ResetPsdView callbacks.
 * The submit button is enabled only when all three fields are non-blank, and this is re-checked on
 * every text change. A 60-second countdown on the get-code button starts when a code is requested
 * and is cancelled on failure or when the screen is destroyed.
 */
package com.renrora.logisticsuser.activity.login

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.login.present.ResetPsdPresent
import com.renrora.logisticsuser.activity.login.view.ResetPsdView

/**
 * 忘记密码：手机号+验证码设置新密码，成功后回到登录页
 */
class ResetPsdAct : BaseActivity<ResetPsdView, ResetPsdPresent>(), ResetPsdView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.get_code_tv)
    lateinit var getCodeTv: TextView
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView
    @BindView(R.id.phone_edt)
    lateinit var phoneEdt: EditText
    @BindView(R.id.verfy_code_edt)
    lateinit var verfyCodeEdt: EditText
    @BindView(R.id.psd_edt)
    lateinit var psdEdt: EditText

    private var myCountDownTimer: RegisterAct.MyCountDownTimer? = null

    override fun init() {
        // Counts 60000 ms in 1000 ms steps on getCodeTv, using the count_down_time_text string.
        myCountDownTimer = RegisterAct.MyCountDownTimer(60 * 1000L, 1000, getCodeTv, resources.getString(R.string.count_down_time_text))
        changeViewClickable()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_psd
    }

    override fun createView(): ResetPsdView {
        return this
    }

    override fun createPresenter(): ResetPsdPresent {
        return ResetPsdPresent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so it stops updating getCodeTv after the screen is gone.
        myCountDownTimer?.cancel()
    }

    @OnClick(R.id.back_img, R.id.get_code_tv, R.id.commit_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> finishActivity()
            R.id.get_code_tv -> {
                // Only the length is checked, so any text of 11 or more characters is sent.
                if (phoneEdt.text.length < 11) {
                    showToast("请检查手机号是否正确！")
                    return
                }
                presenter.getVerCode(phoneEdt.text.toString())
                // The countdown starts right after sending, before the server answers;
                // getVerCodeFail undoes it.
                myCountDownTimer?.start()
            }
            R.id.commit_tv -> resetPassword()
        }
    }

    @OnTextChanged(value = [R.id.phone_edt, R.id.verfy_code_edt, R.id.psd_edt], callback = OnTextChanged.Callback.TEXT_CHANGED)
    fun onViewTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        changeViewClickable()
    }

    private fun changeViewClickable() {
        // isNotBlank treats whitespace-only input as empty, so "   " keeps the button disabled.
        if (phoneEdt.text.isNotBlank() && verfyCodeEdt.text.isNotBlank() && psdEdt.text.isNotBlank()) {
            commitTv.isClickable = true
            commitTv.setBackgroundResource(R.drawable.bg_clicked_blue)
        } else {
            commitTv.isClickable = false
            commitTv.setBackgroundResource(R.drawable.cornor_20_blue_b2)
        }
    }

    private fun resetPassword() {
        if (phoneEdt.text.length < 11) {
            showToast("请检查手机号是否正确！")
            return
        }
        // Bounds are inclusive: 6 and 20 characters pass, while 5 and 21 are rejected.
        if (psdEdt.text.length < 6 || psdEdt.text.length > 20) {
            showToast("请设置6-20位密码")
            return
        }
        presenter.resetPassword(phoneEdt.text.toString(), verfyCodeEdt.text.toString(), psdEdt.text.toString())
    }

    override fun resetPasswordSuccess() {
        showToast("密码重置成功，请重新登录！")
        finishActivity()
    }

    override fun resetPasswordFail(string: String) {
        showToast(string)
    }

    override fun getVerCodeSuccess() {
        showToast("验证码获取成功！")
    }

    override fun getVerCodeFail(string: String) {
        showToast(string)
        myCountDownTimer?.cancel()
        // Restores the button text and makes the button clickable again, so the user can retry at
        // once.
        getCodeTv.text = resources.getText(R.string.get_verification_code)
        getCodeTv.isClickable = true
    }
}
