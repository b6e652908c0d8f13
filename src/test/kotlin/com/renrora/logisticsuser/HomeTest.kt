/*
 * Robolectric tests of the home screen: its tabs and drawer, the back-key exit, the version
 * update, publishing a demand from the form, the paged my-orders list and the authentication gate
 * shown before publishing. Tests open home through the shared helpers, act on views, run queued
 * work, and then read what the screen shows, which activity it started and, through call, what the
 * backend holds. Storage permissions are granted before each test. settle steps the drawer's
 * animation because the drawer only reports open or closed once its scroll has run.
 */
package com.renrora.logisticsuser

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.activity.home.dialog.AuthenticationDialog
import com.renrora.logisticsuser.activity.home.dialog.UpDateDialog
import com.renrora.logisticsuser.activity.order.OrderDetailAct
import com.vector.update_app.view.NumberProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.io.File
import java.time.Duration

class HomeTest : AppTest() {

    @Before
    fun grantPermissions() = grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Runs the drawer's slide animation frame by frame, as the renderer would. */
    private fun settle(drawer: DrawerLayout) = repeat(60) {
        // Sixty steps of 16 ms move the clock 960 ms in all; each step runs due main-looper work,
        // then computeScroll moves the drawer on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        drawer.computeScroll()
    }

    /**
     * Uses up the next started intent and gives its simple class name, such as "UserCenterAct"; if
     * nothing was started, the test fails on the null.
     */
    private fun started(home: HomeUserAct): String = shadowOf(home).nextStartedActivity.component!!.className.substringAfterLast('.')

    @Test
    fun homeShowsTwoTabsAndADrawerWhoseHeaderAndItemsOpenTheirScreens() {
        val home = openHomeAs("13800000002")
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("发布用车需求", "我的订单"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val header = home.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0)
        assertEquals("13800000002", text(header, R.id.name_tv))
        assertEquals("认证后即可使用我们的服务", text(header, R.id.phone_tv))

        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        click(home, R.id.go_user_center)
        settle(drawer)
        // The drawer only reports open once settle has run its slide.
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        header.performClick()
        assertEquals("UserCenterAct", started(home))
        val menu = home.findViewById<NavigationView>(R.id.navigation_view).menu
        // Each drawer item starts its own screen, checked one after another.
        for ((item, screen) in listOf(R.id.nav_camera to "HistoryOrderAct", R.id.nav_send to "SettingAct", R.id.nav_share to "MyDriverAct")) {
            menu.performIdentifierAction(item, 0)
            assertEquals(screen, started(home))
        }
        settle(drawer)
        // After the items are used the drawer is closed again.
        assertFalse(drawer.isDrawerOpen(Gravity.START))

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // The first back press only shows a hint toast; the second one finishes home.
        assertEquals("再按一次退出程序", toast())
        assertFalse(home.isFinishing)
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(home.isFinishing)
    }

    @Test
    fun aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        BackendServer.publishVersion(2, "1.1", "修复已知问题")
        val home = openHomeAs("13800000001")
        // The update offer arrives after home opens, so the test waits for the dialog.
        waitFor("update dialog") { ShadowDialog.getLatestDialog() is UpDateDialog }
        val dialog = ShadowDialog.getLatestDialog() as UpDateDialog
        assertTrue(dialog.findViewById<TextView>(R.id.version_name_tv).text.contains("1.1"))
        assertEquals("修复已知问题", dialog.findViewById<TextView>(R.id.contact_tv).text.toString())
        dialog.findViewById<View>(R.id.updata_tv).performClick()
        var install: Intent? = null
        waitFor("installer") { install = shadowOf(home).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The installer intent points at the downloaded package file, which holds 4096 bytes.
        assertEquals(4096L, File(install!!.data!!.path!!).length())
        assertEquals(100, dialog.findViewById<NumberProgressBar>(R.id.npb).progress)
        // The download ends at full progress and the dialog closes itself.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun publishingADemandClearsTheFormAndShowsTheOrderInMyOrders() {
        val home = openHomeAs("13800000001")
        val commit = home.findViewById<TextView>(R.id.commit_tv)
        fillForm(home, "大豆")
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.red_dot2_img).visibility)
        assertTrue(commit.isClickable)
        click(home, R.id.commit_tv)
        waitForToast("发布成功！")
        // Publishing empties the form, hides the second red dot and makes commit no longer
        // clickable.
        assertEquals("", text(home, R.id.shipping_build_address_tv))
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.red_dot2_img).visibility)
        assertFalse(commit.isClickable)
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // The list may first show older rows, so the test waits until its top row is the new
        // order.
        waitFor("the new order") { count(list) > 0 && rows(list)[0].findViewById<TextView>(R.id.goods_type_tv).text == "大豆" }
        val row = rows(list)[0]
        // A freshly published order has dispatched nothing, so its remaining weight equals the
        // total of 60.
        assertEquals("60吨/剩余60吨", text(row, R.id.goods_weight_tv))
        assertEquals("85元/吨", text(row, R.id.price_tv))
        assertEquals("安徽省合肥市蜀山区长江西路100号", text(row, R.id.deliver_goods_address_tv))
    }

    @Test
    fun myOrdersPagesByTenOnPullUpAgainAfterAFailedPageAndOpensTheTappedOrder() {
        logInAs("13800000001")
        repeat(11) { issueOrder("煤$it") }
        val home = openHome()
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // Eleven orders are added to one already there, twelve in all, and the first page shows
        // the ten newest.
        waitFor("first page") { count(list) == 10 }
        val first = rows(list)[0]
        assertEquals("煤10", text(first, R.id.goods_type_tv))
        assertEquals("1吨", text(first, R.id.min_weight_tv))
        // A failed page does not stop the next pull up from loading the last two orders.
        pullUpAndFail(home, list, "/userLogistics/orderList")
        pull(home, list, up = true)
        waitFor("second page") { count(list) == 12 }
        assertEquals("小麦", text(rows(list)[11], R.id.goods_type_tv))
        pull(home, list, up = false)
        // Pulling down reloads only the first ten.
        waitFor("refreshed first page") { count(list) == 10 }
        rows(list)[0].findViewById<View>(R.id.root_view).performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(OrderDetailAct::class.java.name, detail.component!!.className)
        // Tapping a row opens the order detail with the order's id as an extra.
        assertTrue(detail.getStringExtra("orderId")!!.isNotEmpty())
    }

    @Test
    fun aUserWithoutOrdersSeesTheEmptyView() {
        val home = openHomeAs("13800000002")
        waitFor("empty view") { home.findViewById<View>(R.id.no_data_layout).visibility == View.VISIBLE }
        assertEquals(View.GONE, home.findViewById<View>(R.id.recycler_view).visibility)
    }

    @Test
    fun theGateShowsEachAuthenticationStyleAndItsButtonOpensTheMatchingScreen() {
        val home = openHomeAs("13800000002")
        fillForm(home, "大豆")
        // The test changes the authentication state of the app's cached user directly, so each
        // commit meets a new state without a backend change.
        val user = MyApplication.getInstance().userDetailBean
        fun gate(auth: Int): AuthenticationDialog {
            user.userAuth = auth
            click(home, R.id.commit_tv)
            return home.supportFragmentManager.fragments.filterIsInstance<AuthenticationDialog>().last()
        }
        // This local text returns the TextView itself, so both its text and its visibility can be
        // checked.
        fun View.text(id: Int) = findViewById<TextView>(id)
        // States 1 and 3 lead to the authentication screen and state 4 to the after-authentication
        // screen, each through the dialog's button.
        for ((auth, title, screen) in listOf(Triple(1, "立即认证", "AuthenticationAct"), Triple(3, "审核失败", "AuthenticationAct"), Triple(4, "审核中", "AfterAuthenticationAct"))) {
            val root = gate(auth).requireDialog().window!!.decorView
            assertEquals(title, root.text(R.id.title_tv).text.toString())
            root.text(R.id.commit_tv).performClick()
            idle()
            assertEquals(screen, started(home))
        }
        // Cleared so that the null check below covers only the frozen states.
        shadowOf(home).clearNextStartedActivities()
        // States 6 and 7 both show the frozen title with no button, and closing the dialog starts
        // nothing.
        for (auth in listOf(6, 7)) {
            val dialog = gate(auth).requireDialog()
            val root = dialog.window!!.decorView
            assertEquals("帐号冻结中", root.text(R.id.title_tv).text.toString())
            assertEquals(View.GONE, root.text(R.id.commit_tv).visibility)
            root.findViewById<View>(R.id.close_img).performClick()
            idle()
            assertFalse(dialog.isShowing)
        }
        assertEquals(null, shadowOf(home).nextStartedActivity)
        // Splitting on "orderId" gives one more part than there are orders, so a size of 1 means
        // no gated commit published an order.
        assertEquals(1, call("userLogistics/orderList?currentPage=1&pageSize=10&type=1").toString().split("orderId").size)
    }
}
