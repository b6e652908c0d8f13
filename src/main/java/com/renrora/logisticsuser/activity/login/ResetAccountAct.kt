/*
 * First step of resetting an account. It shows the logged-in user's account from MyApplication,
 * asks the presenter for a verification code while a countdown runs on the request button, then
 * has the presenter check the typed code. The activity is its own view, since createView returns
 * this, so presenter results come back through the ResetAccountView callbacks. A successful check
 * hands the returned uuid to ResetAccount2Act.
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

class ResetAccountAct : BaseActivity<ResetAccountView, ResetAccountPresent>(), ResetAccountView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView

    @BindView(R.id.get_code_tv)
    lateinit var getCodeTv: TextView

    @BindView(R.id.verfy_code_edt)
    lateinit var verfyCodeEdt: EditText

    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView


    /**
     * Built in init to run 60000 ms in 1000 ms ticks, using getCodeTv and the countdown string. It
     * is cancelled on a failed code request and in onDestroy.
     */
    private var myCountDownTimer: RegisterAct.MyCountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_account1
    }

    override fun init() {
        // If either the instance or userDetailBean is null, the text is set to null, the phone
        // field shows empty, and the commit button stays disabled.
        phoneTv.text = MyApplication.getInstance()?.userDetailBean?.userAccount

        myCountDownTimer = RegisterAct.MyCountDownTimer(60000, 1000, getCodeTv, resources.getString(R.string.count_down_time_text))
    }

    override fun createView(): ResetAccountView {
        return this
    }

    override fun createPresenter(): ResetAccountPresent {
        return ResetAccountPresent()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (myCountDownTimer != null) {
            myCountDownTimer!!.cancel()
        }
    }

    override fun getVerCodeSuccess() {
        showToast("验证码获取成功！")
    }

    /**
     * Cancels the countdown and restores the button's label and clickability so the user can
     * request a code again.
     */
    override fun getVerCodeFail(string: String) {
        showToast(string)
        if (myCountDownTimer != null) {
            myCountDownTimer!!.cancel()
        }
        getCodeTv.setText(resources.getText(R.string.get_verification_code))
        getCodeTv.isClickable = true
    }

    /**
     * The uuid from the successful check travels as the "uuid" extra. This screen then finishes,
     * so going back skips it.
     */
    override fun verifyCodeSuccess(uuid: String) {
        val intent = Intent(this, ResetAccount2Act::class.java)
        intent.putExtra("uuid", uuid)
        startActivity(intent)
        finishActivity()
    }

    override fun verifyCodeFail(string: String) {
        showToast(string)
    }

    override fun updatePhoneSuccess() {

    }

    override fun updatePhoneFail(string: String) {

    }

    @OnTextChanged(value = [R.id.phone_tv, R.id.verfy_code_edt], callback = OnTextChanged.Callback.TEXT_CHANGED)
    fun onViewTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        changeViewClickable()
    }

    @OnClick(R.id.back_img, R.id.commit_tv, R.id.get_code_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> finishActivity()
            R.id.get_code_tv -> {
                // The countdown starts at once, without waiting for getVerCodeSuccess.
                // getVerCodeFail reverses it if the request fails.
                getPresenter().getVerCode(phoneTv.text.toString())
                myCountDownTimer?.start()
            }
            R.id.commit_tv -> getPresenter().verifyCode(phoneTv.text.toString(), verfyCodeEdt.text.toString())
        }
    }

    /**
     * 根据输入框的内容控制按钮是否可点击
     */
    private fun changeViewClickable() {
        // Commit is enabled only when both texts contain non-whitespace characters. For example, a
        // code of "  " keeps it disabled.
        if (phoneTv.text.isBlank() || verfyCodeEdt.text.isBlank() || verfyCodeEdt.text.isBlank()) {

            commitTv.isClickable = false
            commitTv.setBackgroundResource(R.drawable.cornor_20_blue_b2)
        } else {
            commitTv.isClickable = true
            commitTv.setBackgroundResource(R.drawable.bg_clicked_blue)
        }
    }
}
