/*
 * Exercises the order screens end to end: the history list with its address search and paging, the
 * order detail with its folding section, driver contact, closing, driver appointment, deadline
 * extension and navigation, and the three tracking screens reached from driver rows. Each test
 * logs in as a seeded account, or creates its own orders, and walks from screen to screen through
 * the shared AppTest helpers. BackendServer holds the data the screens load and has some
 * driver-order states set before a test starts. The menu and tracking helpers wrap the two paths
 * that repeat: picking an item from the detail's popup menu, and opening a row's progress screen.
 */
package com.renrora.logisticsuser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import com.renrora.logisticsuser.activity.cargoMap.LogisticsInformationAct
import com.renrora.logisticsuser.activity.cargoMap.LogisticsInformationWithBindAct
import com.renrora.logisticsuser.activity.cargoMap.LogisticsInformationWithBindHistoryAct
import com.renrora.logisticsuser.activity.driver.DriverInfromationAct
import com.renrora.logisticsuser.activity.order.HistoryOrderAct
import com.renrora.logisticsuser.activity.order.OrderDetailAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.text.SimpleDateFormat
import java.util.Locale

class OrderTest : AppTest() {
    /**
     * Runs before every test, so calling and storage access go ahead without a runtime permission
     * prompt; the live-trajectory test revokes the call permission again on its own.
     */
    @Before
    fun grantPermissions() = grant(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Opens the popup from the menu icon and clicks [item] in it. The popup is taken as the latest
     * one the shadow application recorded, so nothing else may open a popup between the two steps.
     * The final idle lets the work posted by the click run before the caller asserts.
     */
    private fun menu(detail: OrderDetailAct, item: Int) {
        click(detail, R.id.menu_iv)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        idle()
    }

    /**
     * Taps the progress area of the given row of the detail's list and returns whatever activity
     * that starts; the class depends on the row, so callers cast it (rows 1, 2 and 3 give the
     * live, progress and replay screens).
     */
    private fun tracking(detail: OrderDetailAct, row: Int): Activity {
        click(row(list(detail), row), R.id.tracking_progress_layout)
        return next(detail)
    }

    @Test
    fun historyOrdersListTheClosedOnesAndEnterSearchesThemByAddress() {
        val history = openFromDrawer(openHomeAs("13800000001"), R.id.nav_camera) as HistoryOrderAct
        val list = list(history)
        waitFor("2 history orders") { count(list) == 2 }
        val search = history.findViewById<EditText>(R.id.search_address_edt)
        // The list is only checked after ENTER has been sent as both a down and an up event, the
        // way a real key press arrives.
        search.setText("六安")
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        waitFor("the order to 六安") { count(list) == 1 }
        // The delete icon clears the search, which the list shows by returning to both closed
        // orders.
        click(history, R.id.delete_img)
        waitFor("all again") { count(list) == 2 }
    }

    @Test
    fun historyOrdersLoadTheShownListsNextPageAfterAFailedOneAndWithTextNotYetSearched() {
        logInAs("13800000001")
        (1001..1011).forEach {
            issueOrder("煤")
            post("userLogistics/cancelOrder", "orderId=o$it")
        }
        val history = openFromDrawer(openHome(), R.id.nav_camera) as HistoryOrderAct
        val list = list(history)
        waitFor("page 1") { count(list) == 10 }
        // A failed load-more comes first, and then search text is typed without pressing ENTER.
        // Ending at 13 rows means the next pull-up loads page 2 of the unfiltered list, the 3 rows
        // after the first 10, rather than skipping a page or applying the unsent search.
        pullUpAndFail(history, list, "/userLogistics/orderList")
        history.findViewById<EditText>(R.id.search_address_edt).setText("六安")
        pull(history, list, up = true)
        waitFor("page 2 of all 13") { count(list) == 13 }
    }

    @Test
    fun orderDetailShowsTheOrderFoldsAndOpensTheDriverAndContactsHim() {
        val detail = orderDetail(openHomeAs("13800000001"))
        assertEquals("YD202405200001", text(detail, R.id.order_num_tv))
        // The weight label combines the total and the remaining amount in one string.
        assertEquals("100吨/剩余10吨", text(detail, R.id.goods_weight_tv))
        assertEquals("120元/吨", text(detail, R.id.price_tv))
        // The tips area toggles the folding section: the first tap opens it and relabels the tip,
        // and the second tap hides it again.
        click(detail, R.id.tips_layout)
        assertEquals("收起", text(detail, R.id.tips_tv))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.need_hide_layout).visibility)
        click(detail, R.id.tips_layout)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.need_hide_layout).visibility)
        // Row 0 belongs to a driver who has accepted; in that row the progress button is labelled
        // for texting and sends an SMS intent instead of opening a tracking screen.
        val accepted = row(list(detail), 0)
        assertEquals("发短信", text(accepted, R.id.left_tips_tv))
        click(accepted, R.id.tracking_progress_layout)
        assertEquals("smsto:13900000001", shadowOf(detail).nextStartedActivity.dataString)
        click(accepted, R.id.call_phone_layout)
        assertEquals("tel:13900000001", shadowOf(detail).nextStartedActivity.dataString)
        // The avatar opens the driver's profile; when it is reached from an order, the delete
        // button stays hidden.
        click(accepted, R.id.head_img)
        val driver = next(detail) as DriverInfromationAct
        waitFor("the driver") { text(driver, R.id.name_tv) == "王师傅" }
        assertEquals(View.GONE, driver.findViewById<View>(R.id.delete_tv).visibility)
    }

    @Test
    fun closingTheOrderTakesItFromMyOrdersIntoTheOpenHistoryList() {
        val home = openHomeAs("13800000001")
        // The history screen is opened first and kept, so the count that rises from 2 to 3 shows
        // that this same list picks up the closed order.
        val history = openFromDrawer(home, R.id.nav_camera)
        waitFor("2 history orders") { count(list(history)) == 2 }
        val detail = orderDetail(home)
        menu(detail, R.id.menu_1_layout)
        // Confirms the close in the dialog; the detail then finishes.
        click(dialog(detail), R.id.commit_tv)
        waitFor("3 history orders") { count(list(history)) == 3 }
        assertTrue(detail.isFinishing)
    }

    @Test
    fun appointingDriversTwiceSendsOnlyTheDriversChosenTheSecondTime() {
        // These statuses are set before the detail opens, so the first appointment screen starts
        // from them; status 8 is also the value used below for a driver who turns an order down.
        BackendServer.setDriverOrderStatus("do1", 8)
        BackendServer.setDriverOrderStatus("do3", 3)
        val detail = orderDetail(openHomeAs("13800000001"))
        menu(detail, R.id.menu_2_layout)
        val first = next(detail)
        click(row(list(first), 0), R.id.check_img)
        click(first, R.id.commit_tv)
        returnResult(detail, first)
        // One appointment brings the detail's list to 6 rows.
        waitFor("王师傅 appointed") { count(list(detail)) == 6 }
        assertEquals("指定司机成功！", toast())
        // The driver turns the new order down in the driver app.
        BackendServer.setDriverOrderStatus("do1001", 8)
        menu(detail, R.id.menu_2_layout)
        val second = next(detail)
        click(row(list(second), 2), R.id.check_img)
        click(second, R.id.commit_tv)
        returnResult(detail, second)
        // The wait accepts 7 or more, so that an extra, re-sent row fails the exact check on the
        // next line instead of timing the wait out; row 6 must be the driver picked the second
        // time.
        waitFor("赵师傅 appointed") { count(list(detail)) >= 7 }
        assertEquals(7, count(list(detail)))
        assertEquals("赵师傅", text(row(list(detail), 6), R.id.name_tv))
    }

    @Test
    fun extendingTheDeadlineMovesTheEndTimeUntilItIsMoreThan25DaysAway() {
        val detail = orderDetail(openHomeAs("13800000001"))
        // A fixed locale keeps the parsed and formatted end time independent of the device's
        // default locale.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        repeat(3) {
            val end = format.parse(text(detail, R.id.end_time_tv))!!.time
            menu(detail, R.id.menu_3_layout)
            val wheel = ShadowDialog.getLatestDialog()
            // Picker value 3 is the choice that the wait below expects to add 7 days.
            wheel.findViewById<NumberPicker>(R.id.wheel_view).value = 3
            wheel.findViewById<View>(R.id.commit_tv).performClick()
            // 7 × 86,400,000 ms = 604,800,000 ms, so the end time text must move forward by
            // exactly 7 days at the same hour and minute.
            waitFor("7 more days") { text(detail, R.id.end_time_tv) == format.format(end + 7 * 86_400_000L) }
            assertEquals("延期成功！", toast())
        }
        Thread.sleep(500)
        idle()
        menu(detail, R.id.menu_3_layout)
        // With the seeded end time, three extensions of 7 days put the deadline more than 25 days
        // away, so the fourth menu tap shows the refusal text instead of the wheel.
        assertEquals("离截止日期大于25天，无法延期！", text(dialog(detail), R.id.tips_tv))
    }

    @Test
    fun navigationStartsTheMapAppOnlyWhenItIsInstalled() {
        val detail = orderDetail(openHomeAs("13800000001"))
        // With no map app installed, a tap on an address only shows a toast.
        click(detail, R.id.receiving_address_layout)
        assertEquals("安装高德地图后才能使用导航功能！", toast())
        // Registers the map app's package with the shadow package manager, so the next address tap
        // finds it and starts navigation.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        click(detail, R.id.shipping_address_layout)
        val navigation = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navigation.action)
        assertEquals("com.autonavi.minimap", navigation.`package`)
        // The destination coordinates are those of the seeded order's shipping address.
        assertTrue(navigation.dataString!!.contains("dlat=31.8206&dlon=117.2272"))
    }

    @Test
    fun logisticsProgressDrawsTheTrackAndTheArrivedOrderIsConfirmedAndTheDriverCalled() {
        // Row 2 leads to the progress screen, which loads 5 progress entries, one route line and 2
        // markers.
        val progress = tracking(orderDetail(openHomeAs("13800000001")), 2) as LogisticsInformationAct
        waitFor("the progress") { count(list(progress)) == 5 }
        waitFor("the route") { map(progress).polylines.size == 1 }
        assertEquals(2, map(progress).markers.size)
        click(progress, R.id.call_phone_img)
        assertEquals("tel:13900000003", shadowOf(progress).nextStartedActivity.dataString)
        // The confirm button shows because this row's order has arrived; after a confirmation
        // through the dialog it is hidden.
        assertEquals(View.VISIBLE, progress.findViewById<View>(R.id.commit_tv).visibility)
        click(progress, R.id.commit_tv)
        click(dialog(progress), R.id.commit_tv)
        waitFor("receipt confirmed") { progress.findViewById<View>(R.id.commit_tv).visibility == View.GONE }
    }

    @Test
    fun liveTrajectoryDrawsTheTrackWithTitledMarkersAndCallsOnlyWithThePermission() {
        // Row 1 leads to the live screen: one line of 3 points, markers titled in the order
        // asserted, and the current address.
        val live = tracking(orderDetail(openHomeAs("13800000001")), 1) as LogisticsInformationWithBindAct
        waitFor("the trajectory") { map(live).polylines.size == 1 }
        assertEquals(3, map(live).polylines[0].points.size)
        assertEquals(listOf("P1", "起点", "终点"), map(live).markers.map { it.title })
        assertEquals("实时位置：安徽省滁州市全椒县", text(live, R.id.address_tv))
        // Revokes the permission that the @Before method granted; the refused answer must end in a
        // toast, not a call.
        deny(Manifest.permission.CALL_PHONE)
        click(live, R.id.call_phone_img)
        answerPermission(live, granted = false)
        assertEquals("授权失败", toast())
    }

    @Test
    fun trajectoryReplayPlaysPausesAndChangesSpeed() {
        // Row 3 leads to the replay screen, whose play button is enabled only after the track has
        // loaded.
        val replay = tracking(orderDetail(openHomeAs("13800000001")), 3) as LogisticsInformationWithBindHistoryAct
        waitFor("the track") { replay.findViewById<View>(R.id.start_iv).isEnabled }
        // mapNotNull drops the untitled marker, which the last assertion counts separately.
        assertEquals(listOf("P1", "P2", "起点", "终点"), map(replay).markers.mapNotNull { it.title })
        click(replay, R.id.start_iv)
        waitFor("the truck moved") { text(replay, R.id.address_tv) == "安徽省合肥市肥东县" }
        // A second tap pauses playback; 900 ms of real time followed by idle must leave the
        // address unchanged.
        click(replay, R.id.start_iv)
        val paused = text(replay, R.id.address_tv)
        Thread.sleep(900)
        idle()
        assertEquals(paused, text(replay, R.id.address_tv))
        // Each tap moves the speed label on, cycling from 2X to 3X and back to 1X.
        listOf("2X", "3X", "1X").forEach { click(replay, R.id.double_speed_tv); assertEquals(it, text(replay, R.id.double_speed_tv)) }
        click(replay, R.id.start_iv)
        waitFor("the end of the track") { text(replay, R.id.speed_tv) == "20km/h" }
        // At the end of the track exactly one untitled marker is still visible.
        assertEquals(1, map(replay).markers.count { it.isVisible && it.title == null })
    }
}
