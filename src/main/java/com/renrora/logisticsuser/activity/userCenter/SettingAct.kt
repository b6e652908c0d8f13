/*
 * Settings screen that shows the app version name, opens the password-reset, about-us and
 * agreement pages, and handles logout. A tap on logout opens a confirmation dialog, which is
 * created once and reused. Confirming asks SettingPresent to log out. Only after the server
 * reports success are the token and user data cleared, both in shared preferences and in
 * MyApplication, and the login screen opened. The dialog is dismissed in onDestroy if it is still
 * showing.
 */
package com.renrora.logisticsuser.activity.userCenter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.login.LoginAct
import com.renrora.logisticsuser.activity.login.ResetPsdWithPsdAct
import com.renrora.logisticsuser.activity.userCenter.dialog.LoginOutDialog
import com.renrora.logisticsuser.activity.userCenter.present.SettingPresent
import com.renrora.logisticsuser.activity.userCenter.view.SettingView
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import com.renrora.logisticsuser.core.utils.PackageInfoUtil

/**
 * describe：设置界面
 */
class SettingAct : BaseActivity<SettingView, SettingPresent>(), SettingView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.reset_psd_layout)
    lateinit var resetPsdLayout: LinearLayout
    @BindView(R.id.about_us_layout)
    lateinit var aboutUsLayout: LinearLayout
    @BindView(R.id.version_layout)
    lateinit var versionLayout: LinearLayout
    @BindView(R.id.version_tv)
    lateinit var versionTv: TextView
    @BindView(R.id.agreement_layout)
    lateinit var agreementLayout: LinearLayout
    @BindView(R.id.privacy_layout)
    lateinit var privacyLayout: LinearLayout
    @BindView(R.id.fees_layout)
    lateinit var feesLayout: LinearLayout
    @BindView(R.id.login_out_tv)
    lateinit var loginOutTv: TextView

    /**
     * Stays null until the first logout tap, so onDestroy has nothing to dismiss if logout was
     * never tapped.
     */
    private var dialog: LoginOutDialog? = null

    override fun init() {
        versionTv.text = PackageInfoUtil.versionName(this)
    }

    override fun createView(): SettingView {
        return this@SettingAct
    }

    override fun createPresenter(): SettingPresent {
        return SettingPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun onDestroy() {
        super.onDestroy()
        // Android reports a leaked window if a dialog is still showing when its activity is
        // destroyed.
        if (null != dialog && dialog!!.isShowing) dialog!!.dismiss()
    }

    /**
     * 退出登录
     */
    private fun loginOut() {
        if (null == dialog) {
            dialog = LoginOutDialog(this)
        }
        // The confirm callback only starts the server logout; local session data is cleared later,
        // in loginOutSuccess.
        dialog!!.setOnLoginOutClickListener(object : LoginOutDialog.OnLoginOutClickListener {
            override fun loginOut() {
                presenter.loginOut()
            }
        })
        dialog!!.show()
    }

    override fun loginOutSuccess() {
        // The token becomes an empty string and the user data a fresh empty UserDetailBean, in
        // both the preference store and MyApplication, so neither copy keeps the old session.
        SharedPreferencesTools.getInstance(applicationContext).putStringValue("user_token", "")
        MyApplication.instance?.userToken = ""
        SharedPreferencesTools.getInstance(applicationContext).putObject("user_data", UserDetailBean(), UserDetailBean::class.java)
        MyApplication.instance?.userDetailBean = UserDetailBean()
        // The login screen is started before this activity finishes, so the user never lands back
        // in settings.
        startActivity(Intent(this, LoginAct::class.java))
        finishActivity()
    }

    /**
     * On failure nothing is cleared, so the user stays logged in.
     */
    override fun loginOutFail(string: String) {
        showToast(string)
    }

    @OnClick(R.id.back_img, R.id.reset_psd_layout, R.id.about_us_layout, R.id.agreement_layout, R.id.privacy_layout, R.id.login_out_tv,R.id.fees_layout, R.id.version_layout)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> finishActivity()
            R.id.reset_psd_layout -> startActivity(Intent(this, ResetPsdWithPsdAct::class.java))
            R.id.about_us_layout -> {
                var intent2Describe = Intent(this,AgreementTipsAct::class.java)
                // Only the about-us row sets "isAboutUs" to true; the agreement and privacy rows
                // start the same AgreementTipsAct with no extra.
                intent2Describe.putExtra("isAboutUs",true)
                startActivity(intent2Describe)
            }
            R.id.agreement_layout -> startActivity(Intent(this,AgreementTipsAct::class.java))
            R.id.privacy_layout -> startActivity(Intent(this,AgreementTipsAct::class.java))
            R.id.login_out_tv -> loginOut()
            else -> {
            }
        }
    }
}
