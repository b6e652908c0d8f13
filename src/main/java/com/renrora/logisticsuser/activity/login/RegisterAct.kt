/*
 * Runs the registration screen: the user requests a verification code for a phone number, then
 * submits phone, password and code through the presenter. Text changes in the three input fields
 * enable or disable the register button. Requesting a code starts a 60-second countdown that locks
 * the code button. The presenter reports back through the success and failure callbacks; either
 * failure callback cancels the countdown and unlocks the code button.
 */
package com.renrora.logisticsuser.activity.login

import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.login.present.RegisterPresent
import com.renrora.logisticsuser.activity.login.view.RegisterView

class RegisterAct : BaseActivity<RegisterView, RegisterPresent>(), RegisterView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.get_code_tv)
    lateinit var getCodeTv: TextView
    @BindView(R.id.register_tv)
    lateinit var registerTv: TextView
    @BindView(R.id.phone_edt)
    lateinit var phoneEdt: EditText
    @BindView(R.id.verfy_code_edt)
    lateinit var verfyCodeEdt: EditText
    @BindView(R.id.psd_edt)
    lateinit var psdEdt: EditText

    /**
     * Created in init and restarted on every code request; it is nullable, so the teardown and
     * failure paths use safe calls.
     */
    private var myCountDownTimer: MyCountDownTimer? = null

    override fun init() {
        // Counts down 60,000 ms in 1,000 ms steps. The format text receives the whole seconds
        // left.
        myCountDownTimer = MyCountDownTimer((60 * 1000).toLong(), 1000, getCodeTv, resources.getString(R.string.count_down_time_text))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun createView(): RegisterView? {
        return this
    }

    override fun createPresenter(): RegisterPresent? {
        return RegisterPresent()
    }

    /**
     * Locks the given view on every tick and unlocks it when the time runs out.
     */
    class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long, var view: TextView, var string: String) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            view.text = "获取验证码"
            view.isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            view.isClickable = false
            // Integer division truncates, so 59,400 ms left shows as 59.
            view.text = String.format(string, millisUntilFinished / 1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks from writing to views after the activity is gone.
        myCountDownTimer?.cancel()
    }

    @OnClick(R.id.back_img, R.id.get_code_tv, R.id.register_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> finishActivity()
            R.id.get_code_tv -> {
                // Only a minimum length is checked. A 10-character entry is rejected here, before
                // any request is sent or the timer starts.
                if (phoneEdt.text.length < 11){
                    showToast("请检查手机号是否正确！")
                    return
                }
                presenter.getVerCode(phoneEdt.text.toString())
                // The countdown starts as soon as the request is sent, not on success.
                myCountDownTimer?.start()
            }
            R.id.register_tv -> register()
        }
    }

    @OnTextChanged(value = [
        R.id.phone_edt//账号
        , R.id.verfy_code_edt//验证码
        , R.id.psd_edt//密码
    ], callback = OnTextChanged.Callback.TEXT_CHANGED)
    /**
     * Any edit in the three bound fields re-evaluates the register button.
     */
    fun onViewTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        changeViewClickable()
    }

    private fun changeViewClickable() {
        // Whitespace-only input counts as empty, so the button stays disabled.
        if (!phoneEdt.text.isBlank()
            && !verfyCodeEdt.text.isBlank()
            && !psdEdt.text.isBlank()
        )
        {
            registerTv.isClickable = true
            registerTv.setBackgroundResource(R.drawable.bg_clicked_blue)
        } else {
            registerTv.isClickable = false
            registerTv.setBackgroundResource(R.drawable.cornor_20_blue_b2)
        }
    }

    private fun register() {
        if (phoneEdt.text.length < 11) {
            showToast("请检查手机号是否正确！")
            return
        }
        // Accepts passwords of 6 to 20 characters inclusive.
        if (psdEdt.text.length < 6 || psdEdt.text.length > 20) {
            showToast("请设置6-20位密码")
            return
        }
        // Arguments are passed as phone, password, then code.
        presenter.goRegister(phoneEdt.text.toString(), psdEdt.text.toString(), verfyCodeEdt.text.toString())
    }

    override fun goRegisterSuccess() {
        showToast("注册成功!")
        finishActivity()
    }

    override fun goRegisterFail(string: String) {
        showToast(string)
        // Stops the countdown and restores the code button so the user can request again right
        // away.
        myCountDownTimer?.cancel()
        getCodeTv.text = resources.getText(R.string.get_verification_code)
        getCodeTv.isClickable = true
    }

    override fun getVerCodeSuccess() {
        showToast("验证码获取成功！")
    }

    override fun getVerCodeFail(string: String) {
        showToast(string)
        myCountDownTimer?.cancel()
        getCodeTv.text = resources.getText(R.string.get_verification_code)
        getCodeTv.isClickable = true
    }

}
