/*
 * Signs the user in with a phone number and password, then opens the home screen. A login click
 * sends both fields and the push client id to LoginPresent. On success, the token is stored in
 * shared preferences and MyApplication before user details are requested. Only after the details
 * also arrive are they stored, a refresh-order event posted and HomeUserAct started. Editing
 * either field toggles whether the login button is clickable, and the back key needs two presses
 * to close every activity.
 */
package com.renrora.logisticsuser.activity.login

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.activity.login.present.LoginPresent
import com.renrora.logisticsuser.activity.login.view.LoginView
import com.renrora.logisticsuser.bean.LoginUserDataBean
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.core.managers.ActivitiesManager
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import com.igexin.sdk.PushManager
import org.greenrobot.eventbus.EventBus

class LoginAct : BaseActivity<LoginView, LoginPresent>(), LoginView {
    override fun createView(): LoginView {
        return this
    }

    override fun createPresenter(): LoginPresent {
        return LoginPresent()
    }

    @BindView(R.id.phone_edt)
    lateinit var phoneEdt: EditText
    @BindView(R.id.psd_edt)
    lateinit var psdEdt: EditText
    @BindView(R.id.login_tv)
    lateinit var loginTv: TextView
    @BindView(R.id.register_tv)
    lateinit var registerTv: TextView
    @BindView(R.id.forget_psd_tv)
    lateinit var forgetPsdTv: TextView
    private var firstTime: Long = 0

    /**
     * The button is clickable only when both fields hold non-blank text, so input of only spaces
     * in either field keeps it disabled.
     */
    private fun changeViewClickable() {
        if (phoneEdt.text.isNotBlank() && psdEdt.text.isNotBlank()) {
            loginTv.isClickable = true
            loginTv.setBackgroundResource(R.drawable.bg_clicked_blue)
        } else {
            loginTv.isClickable = false
            loginTv.setBackgroundResource(R.drawable.cornor_20_blue_b2)
        }
    }

    /**
     * The token is saved here, before getUserDetailData is requested; a failure at either step
     * only shows a toast and leaves the user on this screen.
     */
    override fun loginWithPsdSuccess(loginUserDataBean: LoginUserDataBean) {
        SharedPreferencesTools.getInstance(applicationContext)
            .putStringValue("user_token", loginUserDataBean.userToken)
        MyApplication.getInstance()?.userToken = loginUserDataBean.userToken
        presenter.getUserDetailData()
    }

    override fun loginWithPsdFail(string: String) {
        showToast(string)
    }

    override fun getUserDetailDataSuccess(userDetailBean: UserDetailBean) {
        SharedPreferencesTools.getInstance(applicationContext)
            .putObject("user_data", userDetailBean, UserDetailBean::class.java)
        MyApplication.getInstance()?.userDetailBean = userDetailBean
        // Posted before HomeUserAct starts, so any subscriber to EVENTBUS_REFRESH_ORDER_DATA can
        // reload orders once login is complete.
        EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_REFRESH_ORDER_DATA))
        showToast("登录成功")
        startActivity(Intent(this, HomeUserAct::class.java))
        finishActivity()
    }

    override fun getUserDetailDataFail(string: String) {
        showToast(string)
    }

    override fun init() {
    }

    @OnTextChanged(value = [R.id.phone_edt, R.id.psd_edt], callback = OnTextChanged.Callback.TEXT_CHANGED)
    fun onViewTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        changeViewClickable()
    }

    @OnClick(R.id.login_tv, R.id.register_tv, R.id.forget_psd_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.login_tv -> {
                val phone = phoneEdt.text.toString()
                val psd = psdEdt.text.toString()
                // The phone and password go out as raw text, neither trimmed nor validated beyond
                // the blank check.
                val deviceID = PushManager.getInstance().getClientid(this)
                presenter.loginWithPsd(phone, psd, deviceID)
            }
            R.id.register_tv -> {
                startActivity(Intent(this, RegisterAct::class.java))
            }
            R.id.forget_psd_tv -> startActivity(Intent(this, ResetPsdAct::class.java))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {

            // Example: firstTime starts at 0, so the first press always shows the toast. A press
            // at 10000 ms records that time; a second press at 11500 ms (1500 ≤ 2000) closes all
            // activities, while one at 12500 ms (2500 > 2000) only shows the toast again and
            // resets the timer.
            if (System.currentTimeMillis() - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                firstTime = System.currentTimeMillis()
            } else {
                ActivitiesManager.getInstance().finishAllActivity()
            }
            // Returning true consumes the back key, so the default handling never closes this
            // activity on its own.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
}
