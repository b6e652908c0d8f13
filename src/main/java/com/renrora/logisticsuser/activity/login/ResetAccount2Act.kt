/*
 * Screen for binding a new phone number after an earlier verification step, which passes in a uuid
 * through the intent. init reads that uuid and builds a 60-second countdown tied to getCodeTv.
 * Clicking getCodeTv asks the presenter for a code and starts the countdown; a failed request
 * cancels it and restores the button. Commit sends uuid, phone and code to the presenter. Success
 * clears the saved token and user data, then returns to LoginAct.
 */
package com.renrora.logisticsuser.activity.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.login.present.ResetAccountPresent
import com.renrora.logisticsuser.activity.login.view.ResetAccountView
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools

class ResetAccount2Act : BaseActivity<ResetAccountView, ResetAccountPresent>(), ResetAccountView {
    override fun verifyCodeSuccess(uuid: String) {
    }

    override fun verifyCodeFail(string: String) {
    }

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.phone_edt)
    lateinit var phoneEdt: EditText
    @BindView(R.id.verfy_code_edt)
    lateinit var verfyCodeEdt: EditText
    @BindView(R.id.get_code_tv)
    lateinit var getCodeTv: TextView
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    private var myCountDownTimer: RegisterAct.MyCountDownTimer? = null
    //获取验证码倒计时60秒
    override fun init() {
        // 60 * 1000 ms total with 1000 ms ticks gives 60 ticks of one second, and the timer writes
        // into getCodeTv using the count_down_time_text format.
        myCountDownTimer = RegisterAct.MyCountDownTimer(1 * 60 * 1000.toLong(), 1 * 1000.toLong(), getCodeTv, resources.getString(R.string.count_down_time_text))
        uuid = intent.getStringExtra("uuid")
    }


    override fun createView(): ResetAccountView? {
        return this
    }

    override fun createPresenter(): ResetAccountPresent {
        return ResetAccountPresent()
    }

    override fun getLayoutId(): Int
        = R.layout.activity_reset_account2

    @OnClick(R.id.back_img, R.id.commit_tv, R.id.get_code_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> finishActivity()
            // Only the length is checked: a 10-character entry gets the toast, while any 11 or
            // more characters go to the presenter unvalidated.
            R.id.commit_tv -> if (phoneEdt.text.length < 11) {
                showToast("请检查手机号是否正确！")
            } else {
                presenter.updatePhone(uuid, phoneEdt.text.toString(), verfyCodeEdt.text.toString())
            }
            R.id.get_code_tv -> {
                presenter.getVerCode(phoneEdt.text.toString())
                // The countdown starts at once, before the presenter reports back, so
                // getVerCodeFail must undo it.
                myCountDownTimer?.start()
            }
            else -> { }
        }
    }

    @OnTextChanged(value = [R.id.phone_edt, R.id.verfy_code_edt], callback = OnTextChanged.Callback.TEXT_CHANGED)
    fun onViewTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        changeViewClickable()
    }

    private fun changeViewClickable() {
        // Keeps commit clickable and blue only while both the phone and the code fields contain
        // non-blank text; otherwise it is greyed and ignores clicks.
        if (!phoneEdt.text.isBlank() && !verfyCodeEdt.text.isBlank() && !verfyCodeEdt.text.isBlank()) {
            commitTv.isClickable = true
            commitTv.setBackgroundResource(R.drawable.bg_clicked_blue)
        } else {
            commitTv.isClickable = false
            commitTv.setBackgroundResource(R.drawable.cornor_20_blue_b2)
        }
    }

    override fun getVerCodeSuccess() {
        showToast("验证码获取成功！")
    }

    override fun getVerCodeFail(string: String) {
        showToast(string)
        // Cancelling and resetting the label and clickability lets the user ask for a code again
        // without waiting out the countdown.
        myCountDownTimer?.cancel()
        getCodeTv.text = resources.getText(R.string.get_verification_code)
        getCodeTv.isClickable = true
    }

    override fun updatePhoneSuccess() {
        showToast("修改成功，请重新登陆！")
        // Both the persisted values and the in-memory copies on MyApplication are reset, so no old
        // token or user data survives into the new login.
        SharedPreferencesTools.getInstance(applicationContext).putStringValue("user_token", "")
        MyApplication.getInstance()?.setUserToken("")
        SharedPreferencesTools.getInstance(applicationContext).putObject("user_data", UserDetailBean(), UserDetailBean::class.java)
        MyApplication.getInstance()?.userDetailBean = UserDetailBean()
        startActivity(Intent(this, LoginAct::class.java))
        finishActivity()
    }

    override fun updatePhoneFail(string: String) {
        showToast(string)
    }

    /**
     * Empty until init copies it from the intent extra; it is passed unchanged to updatePhone.
     */
    private var uuid: String = ""

    override fun onDestroy() {
        super.onDestroy()
        if (myCountDownTimer != null) {
            // Stops the countdown that holds getCodeTv once the screen is destroyed.
            myCountDownTimer?.cancel()
        }
    }
}
