/*
 * Robolectric tests for the driver screens: the paged my-drivers list with texting, calling,
 * adding and deleting drivers, the driver picker used when publishing a demand, the screens opened
 * from an order's driver orders, and the QR code screen. Tests drive the screens through the
 * shared helpers, read rows out of the RecyclerViews, and check both what is shown and, through
 * call, what the backend stored. Permissions are granted before each test, and single tests deny
 * one again to check the refusal path. Two private helpers are shared: one checks that a reused
 * row drops an earlier photo, the other reads driver orders back from the backend.
 */
package com.renrora.logisticsuser

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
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
import com.renrora.logisticsuser.activity.driver.bean.DriverBean
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.order.adapter.DriverAdapter
import com.renrora.logisticsuser.activity.userCenter.adapter.MyDriverAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.io.File

class DriverTest : AppTest() {
    /**
     * Granted before every test so calling and saving can go ahead; tests that check a refusal
     * deny the permission themselves.
     */
    @Before
    fun grantPermissions() = grant(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Binds row 0, given a photo, and then row 1, which has none, to the same holder, as scrolling reuses it: row 1 shows the default head. */
    @Suppress("UNCHECKED_CAST")
    private fun assertRecycledRowWithoutPhotoShowsTheDefaultHead(list: RecyclerView, driver: (Int) -> DriverBean) {
        // The cast drops the adapter's own holder type so onBindViewHolder can be called with the
        // plain holder taken from the row view.
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = list.getChildViewHolder(row(list, 0))
        // The photo is set on the bean inside the adapter's data list, which the caller's lambda
        // reaches for the adapter in use.
        driver(0).photo = backendUrl + "photo/head.png"
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        // Idle runs queued main-thread work, so a photo load begun for row 0 would already have
        // landed and could overwrite the head before the check.
        idle()
        // The head is identified by the resource it was created from; with no drawable the value
        // is null and the check fails.
        assertEquals(R.mipmap.ic_user_head, holder.itemView.findViewById<ImageView>(R.id.head_img).drawable?.let { shadowOf(it).createdFromResId })
        // Row 0 is bound back so the holder again matches the row it sits in for the rest of the
        // test.
        adapter.onBindViewHolder(holder, 0)
    }

    /** "driverId,trips" of each driver order of the user's newest current order, read from the backend. */
    private fun driverOrdersOfTheNewestOrder(): List<String> {
        // The first record of the current-order list (type=1) is read as the newest, since the
        // callers run this right after publishing.
        val orderId = call("userLogistics/orderList?type=1")["message"].asJsonObject["records"].asJsonArray[0].asJsonObject["orderId"].asString
        // Each driver order becomes its driverId and trip count joined by a comma, for example
        // "d1,3".
        return call("userLogistics/orderDetail?orderId=$orderId")["message"].asJsonObject["list"].asJsonArray
            .map { it.asJsonObject["driverId"].asString + "," + it.asJsonObject["transportationTimes"].asString }
    }

    @Test
    fun myDriversComeTenAPageMoreOnPullUpAlsoAfterAFailedPageAndPage1AgainOnPullDown() {
        val drivers = openFromDrawer(openHomeAs("13800000002"), R.id.nav_share)
        val list = list(drivers)
        // A page holds ten drivers.
        waitFor("page 1") { count(list) == 10 }
        val first = row(list, 0)
        assertEquals("王师傅", text(first, R.id.name_tv))
        // The row masks the middle four digits of the driver's phone number.
        assertEquals("139****0001", text(first, R.id.phone_tv))
        assertEquals("26单", text(first, R.id.order_num_tv))
        assertRecycledRowWithoutPhotoShowsTheDefaultHead(list) { (list.adapter as MyDriverAdapter).dataList[it] }
        // After a failed page, another pull up still loads page 2, which holds one driver, making
        // 11 rows.
        pullUpAndFail(drivers, list, "/userLogistics/myDriverList")
        pull(drivers, list, up = true)
        waitFor("page 2") { count(list) == 11 }
        assertEquals("卫师傅", text(row(list, 10), R.id.name_tv))
        // Pulling down reloads page 1 alone, so the list shrinks back to 10.
        pull(drivers, list, up = false)
        waitFor("page 1 again") { count(list) == 10 }
    }

    @Test
    fun aRowTextsTheDriverAndCallsOnlyWithThePhonePermission() {
        val drivers = openFromDrawer(openHomeAs("13800000001"), R.id.nav_share)
        val first = row(list(drivers), 0)
        click(first, R.id.send_message_layout)
        val sms = shadowOf(drivers).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        // The text and call intents use the driver's full number even though the row shows it
        // masked.
        assertEquals("smsto:13900000001", sms.dataString)
        click(first, R.id.call_phone_layout)
        val call = shadowOf(drivers).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13900000001", call.dataString)
        deny(Manifest.permission.CALL_PHONE)
        click(first, R.id.call_phone_layout)
        // With the permission denied and the request answered with a refusal, a toast appears.
        // Draining every started intent until null shows that no call was placed.
        answerPermission(drivers, granted = false)
        assertEquals("授权失败", toast())
        assertTrue(generateSequence { shadowOf(drivers).nextStartedActivity }.none { it.action == Intent.ACTION_CALL })
    }

    @Test
    fun addingARegisteredDriverByPhoneRefreshesTheListAndOtherInputIsRefused() {
        val drivers = openFromDrawer(openHomeAs("13800000001"), R.id.nav_share)
        val list = list(drivers)
        waitFor("my 3 drivers") { count(list) == 3 }
        click(drivers, R.id.add_driver_img)
        val dialog = dialog(drivers)
        // A ten-digit number is refused inside the dialog, which stays attached.
        dialog.findViewById<EditText>(R.id.phone_edt).setText("1390000000")
        click(dialog, R.id.commit_tv)
        assertTrue(dialog.isAttachedToWindow)
        dialog.findViewById<EditText>(R.id.phone_edt).setText("13700000009")
        click(dialog, R.id.commit_tv)
        // A well-formed number that belongs to no driver is refused by the backend with a message.
        waitForToast("该手机号未注册司机")
        click(drivers, R.id.add_driver_img)
        val again = dialog(drivers)
        again.findViewById<EditText>(R.id.phone_edt).setText("13900000004")
        click(again, R.id.commit_tv)
        // Adding the driver brings up the success dialog; the list then reloads with the new
        // driver as the fourth row.
        saveStateUnderSuccessDialog(drivers)
        waitFor("4 drivers") { count(list) == 4 }
        assertEquals("孙师傅", text(row(list, 3), R.id.name_tv))
        // Nothing taps the success dialog, so it has to close by itself.
        waitFor("the success dialog to close") { (drivers as FragmentActivity).supportFragmentManager.fragments.none { it is RequestSuccessDialog } }
    }

    @Test
    fun driverDetailsShowTheTruckAndDeletingTheDriverRefreshesMyDrivers() {
        val drivers = openFromDrawer(openHomeAs("13800000001"), R.id.nav_share)
        val list = list(drivers)
        click(row(list, 0), R.id.root_view)
        val info = next(drivers) as DriverInfromationAct
        // The details come in after the screen opens, so the test waits on the truck size, whose
        // text joins length, width and height with " * " and ends in a unit.
        waitFor("details") { text(info, R.id.car_width_tv) == "13 * 2.5 * 3米" }
        assertEquals("王师傅", text(info, R.id.name_tv))
        assertEquals("8年", text(info, R.id.driver_age_tv))
        assertEquals("3轴", text(info, R.id.axle_tv))
        click(info, R.id.delete_tv)
        click(dialog(info), R.id.commit_tv)
        saveStateUnderSuccessDialog(info)
        // Deleting reloads my drivers to two, with the next driver now first, and finishes the
        // details screen.
        waitFor("my drivers without him") { count(list) == 2 }
        assertEquals("李师傅", text(row(list, 0), R.id.name_tv))
        assertTrue(info.isFinishing)
    }

    @Test
    fun choosingDriversKeepsEarlierChoicesOnPagesNotLoadedAndEachRowShowsItsOwnTripCountOfAtLeastOne() {
        BackendServer.setUserAuth("13800000002", 2)
        val home = openHomeAs("13800000002")
        click(home, R.id.driver_tv)
        val select = next(home)
        val list = list(select)
        waitFor("page 1") { count(list) == 10 }
        val first = row(list, 0)
        click(first, R.id.check_img)
        // Checking a driver sets one trip and each add raises it by one, so two adds give 3.
        click(first, R.id.add_img)
        click(first, R.id.add_img)
        assertEquals("3", text(first, R.id.num_tv))
        pull(select, list, up = true)
        waitFor("page 2") { count(list) == 11 }
        click(row(list, 10), R.id.check_img)
        // Subtracting from 1 leaves 1, so a chosen driver never drops below one trip.
        click(row(list, 10), R.id.sub_img)
        assertEquals("1", text(row(list, 10), R.id.num_tv))
        click(select, R.id.commit_tv)
        returnResult(home, select)
        // Both the page-1 and the page-2 choice count as picked.
        assertEquals("已指定2位司机", text(home, R.id.driver_tv))

        click(home, R.id.driver_tv)
        val again = next(home)
        val list2 = list(again)
        waitFor("page 1") { count(list2) == 10 }
        // Reopened, page 1 keeps the first driver's 3 trips, and every other row shows 1, chosen
        // or not.
        assertEquals("3", text(row(list2, 0), R.id.num_tv))
        (1..9).forEach { assertEquals("1", text(row(list2, it), R.id.num_tv)) }
        click(again, R.id.commit_tv)
        returnResult(home, again)
        fillForm(home, "大豆")
        click(home, R.id.commit_tv)
        waitForToast("发布成功！")
        // The page-2 driver, never loaded in the reopened picker, is still stored with its one
        // trip, beside the first driver's three.
        assertEquals(listOf("d1,3", "d11,1"), driverOrdersOfTheNewestOrder())
    }

    @Test
    fun choosingNoDriverAfterOneLeavesTheDemandWithoutDrivers() {
        val home = openHomeAs("13800000001")
        // The first tap on the driver's box chooses him, the second one, in the picker opened again, unchooses him.
        for (shown in listOf("已指定1位司机", "")) {
            click(home, R.id.driver_tv)
            val select = next(home)
            click(row(list(select), 0), R.id.check_img)
            click(select, R.id.commit_tv)
            returnResult(home, select)
            assertEquals(shown, text(home, R.id.driver_tv))
        }
        fillForm(home, "玉米")
        click(home, R.id.commit_tv)
        waitForToast("发布成功！")
        assertEquals(emptyList<String>(), driverOrdersOfTheNewestOrder())
    }

    @Test
    fun eachDriverOrderOpensTheScreenOfItsStatusAndAnAcceptedOneCanBeCancelled() {
        val detail = orderDetail(openHomeAs("13800000001"))
        val list = list(detail)
        assertRecycledRowWithoutPhotoShowsTheDefaultHead(list) { (list.adapter as DriverAdapter).dataList[it] }
        // Each row index maps to the screen its status opens; rows 2 and 3 both lead to the
        // completed screen.
        listOf(1 to DriverOrderInformationInTransAct::class.java, 2 to DriverOrderInformationCompletedAct::class.java,
            3 to DriverOrderInformationCompletedAct::class.java, 4 to DriverOrderInformationCancelledAct::class.java).forEach { (i, screen) ->
            click(row(list, i), R.id.root_view)
            assertEquals(screen, next(detail).javaClass)
        }
        // Without a price there is no total, and a driver order of no known binding opens no map.
        for ((i, screen) in listOf(1 to DriverOrderInformationInTransAct::class.java, 3 to DriverOrderInformationCompletedAct::class.java)) {
            click(row(list, i), R.id.root_view)
            val intent = shadowOf(detail).nextStartedActivity
            // The extras of the started intent are changed in place, and the screen is then
            // started by hand with them.
            intent.getParcelableExtra<DriverBean>("driverBean")!!.apply { logisticsQuotation = ""; isBind = "0" }
            val unpriced = start(screen, intent)
            assertEquals("", text(unpriced, R.id.price_tv))
            // Only the in-transit screen has the map entry checked; tapping it with these values
            // starts nothing.
            if (unpriced is DriverOrderInformationInTransAct) {
                click(unpriced, R.id.cancel_layout)
                assertNull(shadowOf(unpriced).nextStartedActivity)
            }
        }
        click(row(list, 0), R.id.root_view)
        val accepted = next(detail) as DriverOrderInformationAct
        assertEquals("王师傅", text(accepted, R.id.name_tv))
        assertEquals("WL202405200001", text(accepted, R.id.order_id_tv))
        assertEquals("20吨", text(accepted, R.id.car_weight_tv))
        assertEquals("120元/吨", text(accepted, R.id.car_price_tv))
        // The total is weight times price: 20 × 120 = 2400.
        assertEquals("2400", text(accepted, R.id.price_tv))
        click(accepted, R.id.cancel_layout)
        click(dialog(accepted), R.id.commit_tv)
        saveStateUnderSuccessDialog(accepted)
        // Each try taps row 0 again and uses up the intent it starts, until the reloaded list
        // sends that row to the cancelled screen.
        waitFor("the order detail reloaded") {
            click(row(list, 0), R.id.root_view)
            shadowOf(detail).nextStartedActivity?.component?.className == DriverOrderInformationCancelledAct::class.java.name
        }
        assertTrue(accepted.isFinishing)
    }

    @Test
    fun theQrCodeHoldsTheLogisticsNumberAndIsSavedOnlyWithTheStoragePermission() {
        val detail = orderDetail(openHomeAs("13800000001"))
        click(row(list(detail), 0), R.id.qr_code_img)
        val qr = next(detail) as OrderQRCodeAct
        var drawable: BitmapDrawable? = null
        // The code image may be made after the screen opens, so the test polls until the view
        // holds a bitmap.
        waitFor("the QR code") { drawable = qr.findViewById<ImageView>(R.id.qr_code_img).drawable as? BitmapDrawable; drawable != null }
        val bitmap = drawable!!.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Decoding the shown bitmap with ZXing checks the code's content, not just that an image
        // appears.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("WL202405200001", read.text)
        click(qr, R.id.save_tv)
        val saved = toast()!!
        assertTrue(saved, saved.startsWith("图片已保存到路径："))
        // The saved path follows the full-width colon in the toast, and the file there must not be
        // empty.
        assertTrue(File(saved.substringAfter("：")).length() > 0)
        deny(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(qr, R.id.save_tv)
        answerPermission(qr, granted = false)
        // Without the storage permission, refusing the request gives the refusal toast instead of
        // a path.
        assertEquals("未授权无法保存图片", toast())
    }
}
