/*
 * Drives the account screens end to end under Robolectric, covering registration, password reset,
 * phone change, password change, token expiry, logout and the settings pages. Each test opens the
 * app through AppTest's helpers, types into fields by id and clicks, then follows each started
 * screen with next. waitForToast blocks until the backend's reply surfaces as a toast. AppTest
 * resets BackendServer before every test, and the tests rely on 13800000001 being registered with
 * password 123456 after each reset. Several tests end with a fresh login, which proves the change
 * was stored on the backend and not only shown on screen.
 */
package com.renrora.logisticsuser

import android.app.Activity
import android.webkit.WebView
import android.widget.LinearLayout
import com.renrora.logisticsuser.activity.login.LoginAct
import com.renrora.logisticsuser.activity.login.RegisterAct
import com.renrora.logisticsuser.activity.login.ResetAccount2Act
import com.renrora.logisticsuser.activity.login.ResetAccountAct
import com.renrora.logisticsuser.activity.login.ResetPsdAct
import com.renrora.logisticsuser.activity.login.ResetPsdWithPsdAct
import com.renrora.logisticsuser.activity.userCenter.AgreementTipsAct
import com.renrora.logisticsuser.activity.userCenter.SettingAct
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

class AccountTest : AppTest() {

    /**
     * Settings is reached only through the home drawer's nav_send item, so the caller must already
     * be logged in; the cast fails if that item opens another screen.
     */
    private fun openSettings(): SettingAct = openFromDrawer(openHome(), R.id.nav_send) as SettingAct

    /**
     * Taps the get-code button and waits for its success toast, then resets toasts so a later
     * toast() or waitForToast cannot match this one; the code is read back from BackendServer for
     * the same phone, and !! fails the test if none was recorded.
     */
    private fun requestCode(activity: Activity, phone: String): String {
        click(activity, R.id.get_code_tv)
        waitForToast("验证码获取成功！")
        ShadowToast.reset()
        return BackendServer.smsCode(phone)!!
    }

    /**
     * Checks the three places the app keeps login state: the application flag, the stored
     * user_token preference and the cached user's phone.
     */
    private fun assertLoggedOut() {
        assertFalse(MyApplication.getInstance().isLogin)
        assertEquals("", SharedPreferencesTools.getInstance(MyApplication.getInstance()).getStringValue("user_token", "x"))
        assertEquals("", MyApplication.getInstance().userDetailBean.userPhone)
    }

    @Test
    fun aNewUserRegistersWithAnSmsCodeAndLogsIn() {
        val login = openLogin()
        click(login, R.id.register_tv)
        val register = next(login) as RegisterAct
        type(register, R.id.phone_edt to "13900000009")
        val code = requestCode(register, "13900000009")
        // While the countdown runs, the button shows a seconds count, so this confirms the code
        // request started the timer.
        assertTrue(text(register, R.id.get_code_tv).matches(Regex("\\d+秒后重新获取")))
        type(register, R.id.verfy_code_edt to code)
        type(register, R.id.psd_edt to "abc123")
        click(register, R.id.register_tv)
        waitForToast("注册成功!")
        // The register screen finishing means the login screen beneath it is shown again, and that
        // same instance is used for the login below.
        assertTrue(register.isFinishing)
        logIn(login, "13900000009", "abc123", "登录成功")
    }

    @Test
    fun registeringRefusesAShortPhoneABadPasswordARegisteredPhoneAndAWrongCode() {
        val login = openLogin()
        click(login, R.id.register_tv)
        val register = next(login)
        // Ten digits: the phone check refuses it before any code request, and the toast is read at
        // once without waiting.
        type(register, R.id.phone_edt to "1390000000")
        click(register, R.id.get_code_tv)
        assertEquals("请检查手机号是否正确！", toast())
        type(register, R.id.phone_edt to "13800000001")
        type(register, R.id.verfy_code_edt to requestCode(register, "13800000001"))
        // 5 and 21 characters, just outside the 6 to 20 range; each refusal is read with toast()
        // without waiting, so it must be shown synchronously.
        for (password in listOf("12345", "a".repeat(21))) {
            type(register, R.id.psd_edt to password)
            click(register, R.id.register_tv)
            assertEquals("请设置6-20位密码", toast())
        }
        // A valid password lets the request reach the backend, which refuses 13800000001 as
        // already registered.
        type(register, R.id.psd_edt to "123456")
        click(register, R.id.register_tv)
        waitForToast("该手机号已注册")
        // The code was sent to 13800000001, so after the phone changes it no longer matches and
        // the backend answers with a code error while the screen stays open.
        type(register, R.id.phone_edt to "13900000009")
        click(register, R.id.register_tv)
        waitForToast("验证码错误")
        assertFalse(register.isFinishing)
    }

    @Test
    fun aForgottenPasswordIsResetWithAnSmsCode() {
        val login = openLogin()
        click(login, R.id.forget_psd_tv)
        val reset = next(login) as ResetPsdAct
        type(reset, R.id.phone_edt to "13800000001")
        type(reset, R.id.verfy_code_edt to requestCode(reset, "13800000001"))
        type(reset, R.id.psd_edt to "654321")
        click(reset, R.id.commit_tv)
        // Success shows as the screen finishing rather than as a toast; the new password is then
        // proven by a login on the original login screen.
        waitFor("back to login") { reset.isFinishing }
        logIn(login, "13800000001", "654321", "登录成功")
    }

    @Test
    fun changingTheBoundPhoneLogsOutAndOnlyTheNewPhoneLogsIn() {
        // A two-step change: ResetAccountAct checks a code sent to the current phone, then
        // ResetAccount2Act binds the new phone with a code sent to that phone.
        val center = openUserCenter(openHomeAs("13800000001"))
        click(center, R.id.phone_layout)
        val verify = next(center) as ResetAccountAct
        assertEquals("13800000001", text(verify, R.id.phone_tv))
        type(verify, R.id.verfy_code_edt to requestCode(verify, "13800000001"))
        click(verify, R.id.commit_tv)
        val change = next(verify) as ResetAccount2Act
        type(change, R.id.phone_edt to "13900000001")
        type(change, R.id.verfy_code_edt to requestCode(change, "13900000001"))
        click(change, R.id.commit_tv)
        waitForToast("修改成功，请重新登陆！")
        assertLoggedOut()
        val login = next(change) as LoginAct
        // After the change the old phone is unknown to the backend, while the new phone keeps the
        // old password 123456.
        logIn(login, "13800000001", "123456", "该账号未注册")
        logIn(login, "13900000001", "123456", "登录成功")
    }

    @Test
    fun thePasswordIsChangedWithTheOldOne() {
        logInAs("13800000001")
        val settings = openSettings()
        click(settings, R.id.reset_psd_layout)
        val change = next(settings) as ResetPsdWithPsdAct
        // A wrong old password with a too-short new one is refused locally first; only once the
        // new password is valid does the request reach the backend, which then reports the wrong
        // old password.
        type(change, R.id.old_psd_edt to "000000")
        type(change, R.id.new_psd_edt to "12345")
        click(change, R.id.commit_tv)
        assertEquals("请设置6-20位密码", toast())
        type(change, R.id.new_psd_edt to "654321")
        click(change, R.id.commit_tv)
        waitForToast("原密码错误")
        type(change, R.id.old_psd_edt to "123456")
        click(change, R.id.commit_tv)
        waitForToast("密码修改成功！")
        assertTrue(change.isFinishing)
        // A fresh LoginAct is started because this test never opened one.
        logIn(start(LoginAct::class.java), "13800000001", "654321", "登录成功")
    }

    @Test
    fun anExpiredTokenClearsTheLoginAndOpensLogin() {
        val center = openUserCenter(openHomeAs("13800000001"))
        // Tokens are expired only on the backend, so the app learns of it from the next
        // authenticated request, here saving the choice from the sex dialog.
        BackendServer.expireTokens("13800000001")
        click(center, R.id.sex_layout)
        clickInDialog(R.id.commit_tv)
        waitForToast("登陆凭证过期，请重新登陆！")
        assertLoggedOut()
        assertTrue(next(center) is LoginAct)
    }

    @Test
    fun loggingOutClearsTheLoginAndTheOldTokenIsRefused() {
        val token = logInAs("13800000001")
        val settings = openSettings()
        click(settings, R.id.login_out_tv)
        clickInDialog(R.id.commit_tv)
        assertTrue(next(settings) is LoginAct)
        assertLoggedOut()
        // The token captured before logout is sent directly; statusCode 1001 shows the backend
        // refuses it, not only that the app forgot it.
        assertEquals(1001, call("users/userDetailById", token)["statusCode"].asInt)
    }

    @Test
    fun settingsShowTheVersionAndOpenAboutUsAndTheAgreement() {
        logInAs("13800000001")
        val settings = openSettings()
        assertEquals("1.0", text(settings, R.id.version_tv))
        for ((id, title, page) in listOf(Triple(R.id.about_us_layout, "关于我们", "AboutUs.html"),
                Triple(R.id.agreement_layout, "用户协议及隐私政策", "ServiceAgreement.html"))) {
            click(settings, id)
            val tips = next(settings) as AgreementTipsAct
            assertEquals(title, text(tips, R.id.title_tv))
            // The WebView is taken as the first child of web_view_layout rather than looked up by
            // id.
            val web = tips.findViewById<LinearLayout>(R.id.web_view_layout).getChildAt(0) as WebView
            assertEquals(backendUrl + "file/" + page, shadowOf(web).lastLoadedUrl)
            // Fetching the same URL and finding the title in the page checks that the backend
            // serves the page the screen names.
            assertTrue(String(fetch(shadowOf(web).lastLoadedUrl)).contains(title))
        }
    }
}
