package com.renrora.logisticsuser

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.activity.home.SplashActivity
import com.renrora.logisticsuser.activity.login.LoginAct
import com.renrora.logisticsuser.activity.userCenter.UserCenterAct
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/** Helpers of the account and user centre tests: a stored login, the screens of the drawer, dialogs, direct calls to the stand-in. */
abstract class AccountAppTest : AppTest() {

    /** Stores the token and user as the app does after a login; returns the token. */
    fun logInAs(phone: String): String {
        val token = BackendServer.issueToken(phone)
        val user = Gson().fromJson(call("users/userDetailById", token)["message"], UserDetailBean::class.java)
        val preferences = SharedPreferencesTools.getInstance(RuntimeEnvironment.getApplication())
        preferences.putStringValue("user_token", token)
        preferences.putObject("user_data", user, UserDetailBean::class.java)
        MyApplication.getInstance().userToken = token
        MyApplication.getInstance().userDetailBean = user
        return token
    }

    fun call(path: String, token: String, body: RequestBody? = null): JsonObject {
        val request = Request.Builder().url(backendUrl + path).header("token", token)
        if (body != null) request.post(body)
        OkHttpClient().newCall(request.build()).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    fun fetch(url: String): ByteArray = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.bytes() }

    fun openHome(): HomeUserAct = next(start(SplashActivity::class.java)) as HomeUserAct

    fun openLogin(): LoginAct = next(openHome()) as LoginAct

    fun openUserCenter(home: HomeUserAct): UserCenterAct {
        home.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0).performClick()
        return next(home) as UserCenterAct
    }

    fun openFromDrawer(home: HomeUserAct, item: Int): Activity {
        home.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(item, 0)
        return next(home)
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun logIn(login: LoginAct, phone: String, password: String, answer: String) {
        type(login, R.id.phone_edt, phone)
        type(login, R.id.psd_edt, password)
        click(login, R.id.login_tv)
        waitFor(answer) { toast() == answer }
    }

    fun clickInDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        waitFor { true }
    }

    fun clickInDialog(text: String) {
        val found = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
        waitFor { true }
    }

    fun waitForToast(text: String) = try { waitFor(text) { toast() == text } } catch (e: AssertionError) { throw AssertionError("${e.message}, last toast: ${toast()}") }
}
