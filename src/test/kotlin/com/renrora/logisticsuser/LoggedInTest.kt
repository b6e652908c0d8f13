package com.renrora.logisticsuser

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.activity.home.SplashActivity
import com.renrora.logisticsuser.bean.DeliverCargoData
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/** Home-area tests: a user logged in as the app stores a login, Home opened from the launcher. */
abstract class LoggedInTest : AppTest() {

    fun logIn(phone: String) {
        val token = BackendServer.issueToken(phone)
        val app = MyApplication.getInstance()
        val user = Gson().fromJson(JsonParser.parseString(get("users/userDetailById", token)).asJsonObject["message"], UserDetailBean::class.java)
        SharedPreferencesTools.getInstance(app).putStringValue("user_token", token)
        SharedPreferencesTools.getInstance(app).putObject("user_data", user, UserDetailBean::class.java)
        app.userToken = token
        app.userDetailBean = user
    }

    fun get(path: String, token: String = MyApplication.getInstance().userToken, form: String? = null): String =
        OkHttpClient().newCall(Request.Builder().url(backendUrl + path).header("token", token)
            .apply { if (form != null) post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)) }.build()).execute().body()!!.string()

    fun openHome(phone: String): HomeUserAct {
        logIn(phone)
        return next(start(SplashActivity::class.java)) as HomeUserAct
    }

    /** Starts the activity [from] asked for with startActivityForResult; returns it and the request. */
    fun nextForResult(from: Activity): Pair<Activity, Intent> {
        val started = shadowOf(from).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(started.intent.component!!.className) as Class<Activity>, Intent(started.intent)) to started.intent
    }

    /** Hands the result [child] set back to [parent], as the system does when the child finishes. */
    fun returnResult(parent: Activity, request: Intent, child: Activity) {
        shadowOf(parent).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The address picker's answer to request 20000 (shipping) or 30000 (receiving). */
    fun pickAddress(home: HomeUserAct, layout: Int, data: DeliverCargoData) {
        click(home, layout)
        val request = shadowOf(home).nextStartedActivityForResult.intent
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("deliverCargoData", data))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun pickAddresses(home: HomeUserAct) {
        pickAddress(home, R.id.shipping_address_layout, DeliverCargoData("张三", "13800000001", "合肥中心粮库", "安徽省合肥市蜀山区", "长江西路100号", "31.8206,117.2272"))
        pickAddress(home, R.id.receiving_address_layout, DeliverCargoData("陈经理", "13700000001", "南京粮食公司", "江苏省南京市鼓楼区", "中山北路200号", "32.0603,118.7969"))
    }

    /** Ordinary cargo entered through CargoInforAct, opened from the publish form, and handed back to it. */
    fun enterCargo(home: HomeUserAct, goods: String): Activity {
        click(home, R.id.ordinary_layout)
        val (cargo, request) = nextForResult(home)
        type(cargo, R.id.cargo_edt to goods, R.id.weight_edt to "60", R.id.min_weight_edt to "10", R.id.price_edt to "85", R.id.time_edt to "2",
            R.id.receiver_edt to "南京粮食公司", R.id.remark_edt to "轻装轻卸")
        pickTime(cargo, R.id.start_time_tv)
        pickTime(cargo, R.id.start_second_time_tv)
        click(cargo, R.id.commit_tv)
        returnResult(home, request, cargo)
        return cargo
    }

    /** Opens the time picker behind [id] and confirms the shown (first allowed) date or time. */
    fun pickTime(activity: Activity, id: Int) {
        click(activity, id)
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
    }

    fun clickText(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(root)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, value) -> activity.findViewById<TextView>(id).text = value }

    /** The row views a RecyclerView shows, laid out on a tall screen. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** A finger drag on [view] by [dy] pixels (down > 0 refreshes, up < 0 loads more). */
    fun drag(view: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 4, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy).forEach { (action, y) ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, 300f + y, 0))
        }
    }

    fun assertToast(expected: String) {
        waitFor("toast $expected") { toast() == expected }
        assertEquals(expected, toast())
    }
}
