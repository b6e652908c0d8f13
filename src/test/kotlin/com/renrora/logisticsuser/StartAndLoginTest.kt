package com.renrora.logisticsuser

import android.widget.EditText
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.activity.home.SplashActivity
import com.renrora.logisticsuser.activity.login.LoginAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartAndLoginTest : AppTest() {

    private fun openLogin(): LoginAct {
        val home = next(start(SplashActivity::class.java))
        assertTrue(home is HomeUserAct)
        return next(home) as LoginAct
    }

    private fun logIn(login: LoginAct, phone: String, password: String) {
        login.findViewById<EditText>(R.id.phone_edt).setText(phone)
        login.findViewById<EditText>(R.id.psd_edt).setText(password)
        click(login, R.id.login_tv)
    }

    @Test
    fun splashOpensHomeThenLoginWhoseButtonNeedsBothFields() {
        val login = openLogin()
        login.findViewById<EditText>(R.id.phone_edt).setText("13800000001")
        assertFalse(login.findViewById<TextView>(R.id.login_tv).isClickable)
        login.findViewById<EditText>(R.id.psd_edt).setText("123456")
        assertTrue(login.findViewById<TextView>(R.id.login_tv).isClickable)
    }

    @Test
    fun loggingInShowsTheUserInTheDrawerHeader() {
        val login = openLogin()
        logIn(login, "13800000001", "123456")
        waitFor("login") { toast() == "登录成功" }
        assertTrue(MyApplication.getInstance().isLogin)
        val home = next(login) as HomeUserAct
        val header = home.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0)
        assertEquals("张三", header.findViewById<TextView>(R.id.name_tv).text.toString())
    }

    @Test
    fun aWrongPasswordShowsTheBackendsMessage() {
        val login = openLogin()
        logIn(login, "13800000001", "654321")
        waitFor("refusal") { toast() != null }
        assertEquals("密码错误，请重新输入", toast())
        assertFalse(MyApplication.getInstance().isLogin)
    }
}
