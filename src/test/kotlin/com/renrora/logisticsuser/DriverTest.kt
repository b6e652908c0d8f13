package com.renrora.logisticsuser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renrora.logisticsuser.activity.driver.DriverInfromationAct
import com.renrora.logisticsuser.activity.driver.DriverOrderInformationAct
import com.renrora.logisticsuser.activity.driver.DriverOrderInformationCancelledAct
import com.renrora.logisticsuser.activity.driver.DriverOrderInformationCompletedAct
import com.renrora.logisticsuser.activity.driver.DriverOrderInformationInTransAct
import com.renrora.logisticsuser.activity.driver.OrderQRCodeAct
import com.renrora.logisticsuser.activity.driver.bean.ChooseDriverBean
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.activity.home.fragment.userFragment2.MyOrdersFragment
import com.renrora.logisticsuser.activity.order.OrderDetailAct
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.io.File
import java.time.Duration

/** A shipper logged in as LoginAct leaves it, with the screens' lists, dialogs and gestures at hand. */
abstract class ShipperTest : AppTest() {
    @Before
    fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    fun home(phone: String = "13800000001"): HomeUserAct {
        val app = MyApplication.getInstance()
        val token = BackendServer.issueToken(phone)
        val user = Gson().fromJson("{\"userPhone\":\"$phone\",\"userName\":\"张三\",\"userAuth\":2}", UserDetailBean::class.java)
        SharedPreferencesTools.getInstance(app).putStringValue("user_token", token)
        SharedPreferencesTools.getInstance(app).putObject("user_data", user, UserDetailBean::class.java)
        app.userToken = token
        app.userDetailBean = user
        return start(HomeUserAct::class.java)
    }

    fun drawer(home: HomeUserAct, item: Int): Activity {
        home.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(item, 0)
        return next(home)
    }

    fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.recycler_view)

    fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0

    /** The row at [position], scrolled to and laid out. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        var holder: RecyclerView.ViewHolder? = null
        waitFor("row $position") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            holder = list.findViewHolderForAdapterPosition(position); holder != null
        }
        return holder!!.itemView
    }

    fun rowText(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    fun clickIn(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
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

    /** A finger drawn over the list's refresh layout: up pulls the next page, down refreshes. */
    fun swipe(activity: Activity, list: RecyclerView, up: Boolean) {
        row(list, if (up) count(list) - 1 else 0)
        val layout = activity.findViewById<View>(R.id.refresh_layout)
        val (from, to) = if (up) 400f to 50f else 50f to 400f
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, y) -> MotionEvent.obtain(time, time, action, 100f, y, 0).also { layout.dispatchTouchEvent(it) }.recycle() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The user's answer to the permission request the screen made last. */
    fun answerPermission(activity: Activity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun deny(permission: String) = shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission)

    /** Delivers what [opened] set as its result to [opener], as the system does when it finishes. */
    fun returnResult(opener: Activity, opened: Activity) {
        shadowOf(opener).receiveResult(opened.intent, shadowOf(opened).resultCode, shadowOf(opened).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The detail of order o1 opened from the home's current orders; its drivers rows are do1..do5 (status 1, 2, 7, 3, 8). */
    fun orderDetail(home: HomeUserAct): OrderDetailAct {
        val orders = home.supportFragmentManager.fragments.filterIsInstance<MyOrdersFragment>().first().requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("my orders") { count(orders) > 0 }
        clickIn(row(orders, 0), R.id.root_view)
        val detail = next(home) as OrderDetailAct
        waitFor("the drivers of the order") { count(list(detail)) == 5 }
        return detail
    }
}

class DriverTest : ShipperTest() {

    @Test
    fun myDriversComeTenAPageMoreOnPullUpAndPage1AgainOnPullDown() {
        val drivers = drawer(home("13800000002"), R.id.nav_share)
        val list = list(drivers)
        waitFor("page 1") { count(list) == 10 }
        val first = row(list, 0)
        assertEquals("王师傅", rowText(first, R.id.name_tv))
        assertEquals("139****0001", rowText(first, R.id.phone_tv))
        assertEquals("26单", rowText(first, R.id.order_num_tv))
        swipe(drivers, list, up = true)
        waitFor("page 2") { count(list) == 11 }
        assertEquals("卫师傅", rowText(row(list, 10), R.id.name_tv))
        swipe(drivers, list, up = false)
        waitFor("page 1 again") { count(list) == 10 }
    }

    @Test
    fun aRowTextsTheDriverAndCallsOnlyWithThePhonePermission() {
        val drivers = drawer(home(), R.id.nav_share)
        val first = row(list(drivers), 0)
        clickIn(first, R.id.send_message_layout)
        val sms = shadowOf(drivers).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:13900000001", sms.dataString)
        clickIn(first, R.id.call_phone_layout)
        val call = shadowOf(drivers).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13900000001", call.dataString)
        deny(Manifest.permission.CALL_PHONE)
        clickIn(first, R.id.call_phone_layout)
        answerPermission(drivers, granted = false)
        assertEquals("授权失败", toast())
        assertTrue(generateSequence { shadowOf(drivers).nextStartedActivity }.none { it.action == Intent.ACTION_CALL })
    }

    @Test
    fun addingARegisteredDriverByPhoneRefreshesTheListAndOtherInputIsRefused() {
        val drivers = drawer(home(), R.id.nav_share)
        val list = list(drivers)
        waitFor("my 3 drivers") { count(list) == 3 }
        click(drivers, R.id.add_driver_img)
        val dialog = dialog(drivers)
        dialog.findViewById<EditText>(R.id.phone_edt).setText("1390000000")
        clickIn(dialog, R.id.commit_tv)
        assertTrue(dialog.isAttachedToWindow)
        dialog.findViewById<EditText>(R.id.phone_edt).setText("13700000009")
        clickIn(dialog, R.id.commit_tv)
        waitFor("refusal") { toast() == "该手机号未注册司机" }
        click(drivers, R.id.add_driver_img)
        val again = dialog(drivers)
        again.findViewById<EditText>(R.id.phone_edt).setText("13900000004")
        clickIn(again, R.id.commit_tv)
        waitFor("4 drivers") { count(list) == 4 }
        assertEquals("孙师傅", rowText(row(list, 3), R.id.name_tv))
    }

    @Test
    fun driverDetailsShowTheTruckAndDeletingTheDriverRefreshesMyDrivers() {
        val drivers = drawer(home(), R.id.nav_share)
        val list = list(drivers)
        clickIn(row(list, 0), R.id.root_view)
        val info = next(drivers) as DriverInfromationAct
        waitFor("details") { text(info, R.id.car_width_tv) == "13 * 2.5 * 3米" }
        assertEquals("王师傅", text(info, R.id.name_tv))
        assertEquals("8年", text(info, R.id.driver_age_tv))
        assertEquals("3轴", text(info, R.id.axle_tv))
        click(info, R.id.delete_tv)
        clickIn(dialog(info), R.id.commit_tv)
        waitFor("my drivers without him") { count(list) == 2 }
        assertEquals("李师傅", rowText(row(list, 0), R.id.name_tv))
        assertTrue(info.isFinishing)
    }

    @Test
    fun choosingDriversKeepsEarlierChoicesOnPagesNotLoadedAndEachRowShowsItsOwnTripCount() {
        val home = home("13800000002")
        click(home, R.id.driver_tv)
        val select = next(home)
        val list = list(select)
        waitFor("page 1") { count(list) == 10 }
        val first = row(list, 0)
        clickIn(first, R.id.check_img)
        clickIn(first, R.id.add_img)
        clickIn(first, R.id.add_img)
        assertEquals("3", rowText(first, R.id.num_tv))
        swipe(select, list, up = true)
        waitFor("page 2") { count(list) == 11 }
        clickIn(row(list, 10), R.id.check_img)
        click(select, R.id.commit_tv)
        returnResult(home, select)
        assertEquals("已指定2位司机", text(home, R.id.driver_tv))

        click(home, R.id.driver_tv)
        val again = next(home)
        val list2 = list(again)
        waitFor("page 1") { count(list2) == 10 }
        assertEquals("3", rowText(row(list2, 0), R.id.num_tv))
        (1..9).forEach { assertEquals("1", rowText(row(list2, it), R.id.num_tv)) }
        click(again, R.id.commit_tv)
        val chosen: List<ChooseDriverBean> = Gson().fromJson(shadowOf(again).resultIntent.getStringExtra("chooseDrivers"),
            object : TypeToken<List<ChooseDriverBean>>() {}.type)
        assertEquals(listOf("d1,3", "d11,1"), chosen.map { it.driverBean.driverId + "," + it.driverBean.transportationTimes })
    }

    @Test
    fun eachDriverOrderOpensTheScreenOfItsStatusAndAnAcceptedOneCanBeCancelled() {
        val detail = orderDetail(home())
        val list = list(detail)
        listOf(1 to DriverOrderInformationInTransAct::class.java, 2 to DriverOrderInformationCompletedAct::class.java,
            3 to DriverOrderInformationCompletedAct::class.java, 4 to DriverOrderInformationCancelledAct::class.java).forEach { (i, screen) ->
            clickIn(row(list, i), R.id.root_view)
            assertEquals(screen, next(detail).javaClass)
        }
        clickIn(row(list, 0), R.id.root_view)
        val accepted = next(detail) as DriverOrderInformationAct
        assertEquals("王师傅", text(accepted, R.id.name_tv))
        assertEquals("WL202405200001", text(accepted, R.id.order_id_tv))
        assertEquals("20吨", text(accepted, R.id.car_weight_tv))
        assertEquals("120元/吨", text(accepted, R.id.car_price_tv))
        assertEquals("2400", text(accepted, R.id.price_tv))
        click(accepted, R.id.cancel_layout)
        clickIn(dialog(accepted), R.id.commit_tv)
        waitFor("the order detail reloaded") {
            clickIn(row(list, 0), R.id.root_view)
            shadowOf(detail).nextStartedActivity?.component?.className == DriverOrderInformationCancelledAct::class.java.name
        }
        assertTrue(accepted.isFinishing)
    }

    @Test
    fun theQrCodeHoldsTheLogisticsNumberAndIsSavedOnlyWithTheStoragePermission() {
        val detail = orderDetail(home())
        clickIn(row(list(detail), 0), R.id.qr_code_img)
        val qr = next(detail) as OrderQRCodeAct
        var drawable: BitmapDrawable? = null
        waitFor("the QR code") { drawable = qr.findViewById<ImageView>(R.id.qr_code_img).drawable as? BitmapDrawable; drawable != null }
        val bitmap = drawable!!.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("WL202405200001", read.text)
        click(qr, R.id.save_tv)
        val saved = toast()!!
        assertTrue(saved, saved.startsWith("图片已保存到路径："))
        assertTrue(File(saved.substringAfter("：")).length() > 0)
        deny(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(qr, R.id.save_tv)
        answerPermission(qr, granted = false)
        assertEquals("未授权无法保存图片", toast())
    }
}
