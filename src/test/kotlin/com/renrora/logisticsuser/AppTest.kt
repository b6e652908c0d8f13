package com.renrora.logisticsuser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.activity.home.SplashActivity
import com.renrora.logisticsuser.activity.home.fragment.userFragment2.MyOrdersFragment
import com.renrora.logisticsuser.activity.login.LoginAct
import com.renrora.logisticsuser.activity.order.OrderDetailAct
import com.renrora.logisticsuser.activity.userCenter.UserCenterAct
import com.renrora.logisticsuser.bean.DeliverCargoData
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.net.URLEncoder
import java.time.Duration

/** Runs the app under Robolectric against the backend stand-in, started once and reset before each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val backendUrl: String by lazy { BackendServer.start().also { System.setProperty("backend.url", it) } }
    }

    @Before
    fun resetBackend() {
        backendUrl
        BackendServer.reset()
    }

    /**
     * Replies to requests a test left running are delivered within it: the main looper outlives the test, and a late
     * reply (say a 1001 for a token the next reset dropped) would log out the next test's app.
     */
    @After
    fun settle() = repeat(10) { idle(); Thread.sleep(25) }

    /** Idles the main looper until [done] holds, while the app's network calls run on their own threads. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClassName("com.renrora.logisticsuser", cls.name)).setup().get()

    /** Starts the activity that [from] asked for, as the system would, and returns it. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): Activity {
        var intent: Intent? = null
        waitFor("an activity started by ${from.javaClass.simpleName}") {
            intent = shadowOf(from).nextStartedActivity; intent != null
        }
        return start(Class.forName(intent!!.component!!.className) as Class<Activity>, intent!!)
    }

    /** Waits until [opened] finishes and delivers the result it set to [opener], as the system does. */
    fun returnResult(opener: Activity, opened: Activity) {
        waitFor("${opened.javaClass.simpleName} to finish") { opened.isFinishing }
        shadowOf(opener).receiveResult(opened.intent, shadowOf(opened).resultCode, shadowOf(opened).resultIntent)
        idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun waitForToast(text: String) = try { waitFor(text) { toast() == text } } catch (e: AssertionError) { throw AssertionError("${e.message}, last toast: ${toast()}") }

    fun text(activity: Activity, id: Int): String = text(activity.window.decorView, id)

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun click(activity: Activity, id: Int) = click(activity.window.decorView, id)

    /** Clicks the view; activities started earlier and not taken by [next] are dropped first, so [next] sees only this click's. */
    fun click(root: View, id: Int) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        root.findViewById<View>(id).performClick()
        idle()
    }

    fun type(activity: Activity, vararg fields: Pair<Int, String>) {
        fields.forEach { (id, value) -> activity.findViewById<TextView>(id).text = value }
        idle()
    }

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

    /** Home as the launcher opens it, through the splash screen. */
    fun openHome(): HomeUserAct = next(start(SplashActivity::class.java)) as HomeUserAct

    fun openHomeAs(phone: String): HomeUserAct {
        logInAs(phone)
        return openHome()
    }

    fun openLogin(): LoginAct = next(openHome()) as LoginAct

    fun logIn(login: LoginAct, phone: String, password: String, answer: String) {
        type(login, R.id.phone_edt to phone, R.id.psd_edt to password)
        click(login, R.id.login_tv)
        waitForToast(answer)
    }

    fun openUserCenter(home: HomeUserAct): UserCenterAct {
        home.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0).performClick()
        return next(home) as UserCenterAct
    }

    fun openFromDrawer(activity: Activity, item: Int): Activity {
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(item, 0)
        return next(activity)
    }

    /** The detail of order o1 opened from the home's current orders; its drivers rows are do1..do5 (status 1, 2, 7, 3, 8). */
    fun orderDetail(home: HomeUserAct): OrderDetailAct {
        val orders = home.supportFragmentManager.fragments.filterIsInstance<MyOrdersFragment>().first().requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("my orders") { count(orders) > 0 }
        click(row(orders, 0), R.id.root_view)
        val detail = next(home) as OrderDetailAct
        waitFor("the drivers of the order") { count(list(detail)) == 5 }
        return detail
    }

    /** The address picker's answer to request 20000 (shipping) or 30000 (receiving). */
    fun pickAddress(home: HomeUserAct, layout: Int, data: DeliverCargoData) {
        click(home, layout)
        val request = shadowOf(home).nextStartedActivityForResult.intent
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("deliverCargoData", data))
        idle()
    }

    fun pickAddresses(home: HomeUserAct) {
        pickAddress(home, R.id.shipping_address_layout, DeliverCargoData("张三", "13800000001", "合肥中心粮库", "安徽省合肥市蜀山区", "长江西路100号", "31.8206,117.2272"))
        pickAddress(home, R.id.receiving_address_layout, DeliverCargoData("陈经理", "13700000001", "南京粮食公司", "江苏省南京市鼓楼区", "中山北路200号", "32.0603,118.7969"))
    }

    /** The publish form filled with [goods] and both addresses. */
    fun fillForm(home: HomeUserAct, goods: String) {
        enterCargo(home, goods)
        pickAddresses(home)
    }

    /** Ordinary cargo entered through CargoInforAct, opened from the publish form, and handed back to it. */
    fun enterCargo(home: HomeUserAct, goods: String): Activity {
        click(home, R.id.ordinary_layout)
        val cargo = next(home)
        type(cargo, R.id.cargo_edt to goods, R.id.weight_edt to "60", R.id.min_weight_edt to "10", R.id.price_edt to "85", R.id.time_edt to "2",
            R.id.receiver_edt to "南京粮食公司", R.id.remark_edt to "轻装轻卸")
        pickTime(cargo, R.id.start_time_tv)
        pickTime(cargo, R.id.start_second_time_tv)
        click(cargo, R.id.commit_tv)
        returnResult(home, cargo)
        return cargo
    }

    /** Opens the time picker behind [id] and confirms the shown (first allowed) date or time. */
    fun pickTime(activity: Activity, id: Int) {
        click(activity, id)
        clickInDialog("确定")
    }

    /** Clicks the view [id] of the dialog shown last. */
    fun clickInDialog(id: Int) = click(ShadowDialog.getLatestDialog().window!!.decorView, id)

    /** Clicks the view of the dialog shown last whose text is [text]. */
    fun clickInDialog(text: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        idle()
    }

    /** The view of the dialog fragment the screen shows last. */
    fun dialog(activity: Activity): View {
        var view: View? = null
        waitFor("a dialog") {
            view = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.view
            view != null
        }
        return view!!
    }

    /** Waits for the screen's success dialog, then saves the screen's state, as when the user leaves the app. */
    fun saveStateUnderSuccessDialog(activity: Activity) {
        waitFor("the success dialog") { (activity as FragmentActivity).supportFragmentManager.fragments.any { it is RequestSuccessDialog } }
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, Bundle())
    }

    /** Pulls up for the next page of [list] while the backend fails the next request to [path]; waits for the failure's message. */
    fun pullUpAndFail(activity: Activity, list: RecyclerView, path: String) {
        BackendServer.failNext(path)
        pull(activity, list, up = true)
        waitFor("the failed page's message") { toast()?.contains("503") == true }
    }

    fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.recycler_view)

    fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0

    /** The row views a RecyclerView shows, laid out on a tall screen. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The row at [position], scrolled to and laid out. */
    fun row(list: RecyclerView, position: Int): View {
        var holder: RecyclerView.ViewHolder? = null
        waitFor("row $position") {
            // Scrolled again each time: a scroll asked for before the rows arrive is dropped.
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            holder = list.findViewHolderForAdapterPosition(position); holder != null
        }
        return holder!!.itemView
    }

    /** A finger drawn over the screen's refresh layout at the end of [list]: up pulls the next page, down refreshes. */
    fun pull(activity: Activity, list: RecyclerView, up: Boolean) {
        row(list, if (up) count(list) - 1 else 0)
        val layout = activity.findViewById<View>(R.id.refresh_layout)
        val (from, to) = if (up) 400f to 50f else 50f to 400f
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, y) -> MotionEvent.obtain(time, time, action, 100f, y, 0).also { layout.dispatchTouchEvent(it) }.recycle() }
        idle()
    }

    fun map(activity: Activity): AMap = activity.findViewById<MapView>(R.id.map_view).map

    fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    fun deny(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*permissions)

    /** The user's answer to the permission request the screen made last. */
    fun answerPermission(activity: Activity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
        idle()
    }

    fun call(path: String, token: String = MyApplication.getInstance().userToken, body: RequestBody? = null): JsonObject {
        val request = Request.Builder().url(backendUrl + path).header("token", token)
        if (body != null) request.post(body)
        OkHttpClient().newCall(request.build()).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /** Posts [fields], form-encoded, to the backend as the logged-in user. */
    fun post(path: String, fields: String): JsonObject = call(path, body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), fields))

    /** Publishes an ordinary demand for [goods] (10 t, at least 1 t a trip, 50 yuan a ton) straight to the backend. */
    fun issueOrder(goods: String) = post("userLogistics/issueOrder",
        "transportGoods=${URLEncoder.encode(goods, "UTF-8")}&totalWeight=10&minTransportNumber=1&transportRefPrice=50&endTime=2099-01-01+10%3A00")

    fun fetch(url: String): ByteArray = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.bytes() }
}
