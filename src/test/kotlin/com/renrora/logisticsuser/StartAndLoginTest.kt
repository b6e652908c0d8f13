/*
 * Covers the start of the app and login: the login button's enablement, a splash screen recreated
 * before its delay runs out, and a successful and a failed login against BackendServer.
 */
package com.renrora.logisticsuser

import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.activity.home.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StartAndLoginTest : AppTest() {

    @Test
    fun splashOpensHomeThenLoginWhoseButtonNeedsBothFields() {
        val login = openLogin()
        type(login, R.id.phone_edt to "13800000001")
        // The login button stays unclickable until both the phone and the password fields have
        // text.
        assertFalse(login.findViewById<TextView>(R.id.login_tv).isClickable)
        type(login, R.id.psd_edt to "123456")
        assertTrue(login.findViewById<TextView>(R.id.login_tv).isClickable)
    }

    @Test
    fun aSplashRecreatedWithinItsTwoSecondsOpensHomeOnce() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(SplashActivity::class.java).setup().recreate()
        // Clears the starts recorded during setup, so only the starts after the 2.5-second wait
        // are counted.
        app.clearNextStartedActivities()
        Thread.sleep(2500)
        idle()
        // Drains every started intent. A list holding a single home entry shows that only one of
        // the two splash instances opened home after its delay.
        assertEquals(listOf(HomeUserAct::class.java.name), generateSequence { app.nextStartedActivity }.map { it.component!!.className }.toList())
    }

    @Test
    fun loggingInShowsTheUserInTheDrawerHeader() {
        val login = openLogin()
        logIn(login, "13800000001", "123456", "登录成功")
        // A successful login sets the application's logged-in flag before home opens, and the
        // drawer header shows the user's name.
        assertTrue(MyApplication.getInstance().isLogin)
        val home = next(login) as HomeUserAct
        val header = home.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0)
        assertEquals("张三", text(header, R.id.name_tv))
    }

    @Test
    fun aWrongPasswordShowsTheBackendsMessage() {
        val login = openLogin()
        logIn(login, "13800000001", "654321", "密码错误，请重新输入")
        // A rejected password leaves the app logged out; the expected text is the backend's own
        // message.
        assertFalse(MyApplication.getInstance().isLogin)
    }
}
