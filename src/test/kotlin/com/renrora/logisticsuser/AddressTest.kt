/*
 * Covers the address screens: the map picker opened from the home publish form's shipping and
 * receiving rows, with its search tips, city picker, history and saved-address pages, plus the
 * saved-address add and edit screens and the map demo activities. The @Before method grants
 * location, storage and phone permissions and logs in as 13800000001, so screens open with these
 * permissions unless a test calls deny. Each flow clicks through the real screens and waits with
 * waitFor on text that the map's geocoding or the backend fills in. returnResult then hands the
 * picker's result intent back to its opener the way the system would. FakeContacts serves the
 * contact-pick button one fixed name and phone.
 */
package com.renrora.logisticsuser

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.database.MatrixCursor
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.amap.api.maps.model.LatLng
import com.renrora.logisticsuser.activity.address.AddCollectionAccressAct
import com.renrora.logisticsuser.activity.address.AddressListAct
import com.renrora.logisticsuser.activity.cargoMap.DeliverCargoAddressAct
import com.renrora.logisticsuser.activity.cargoMap.SelectAddressInMapAct
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.bean.DeliverCargoData
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AddressTest : AppTest() {

    /** The platform's contacts provider: one phone row per data Uri. */
    class FakeContacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers any query with one row: the display_name column gets a name containing a space,
         * and every other requested column gets a phone with a space and a dash. The picker must
         * strip both, giving 王五 and 13800000009; projection!! fails if a query sends no
         * projection.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { addRow(projection!!.map { if (it == "display_name") "王 五" else "138 0000-0009" }) }
        /**
         * Reports the phone item type for any Uri, the same kind the pick intent asks for.
         */
        override fun getType(uri: Uri) = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)

    @Before
    fun logInAndGrant() {
        grant(*permissions)
        logInAs("13800000001")
    }

    /** Opens a picker from the publish form as a user would; returns the home screen and the picker. */
    private fun openPicker(layoutId: Int): Pair<HomeUserAct, Activity> {
        // Each call goes through the splash screen, so home is a fresh instance whose started
        // activities next reads.
        val home = openHome()
        click(home, layoutId)
        return home to next(home)
    }

    /**
     * rows lays the list out on a 20000-pixel-tall area, so all rows are present, not only those
     * on screen.
     */
    private fun rowTexts(list: RecyclerView) = rows(list).map { text(it, R.id.address_tv) }

    /** The list of page [page] (0 历史地址, 1 收藏地址) of the select-address panel, after a tap on the search field. */
    private fun addressPage(picker: Activity, page: Int): RecyclerView {
        // Tapping the search field shows the dialog_fragment panel that holds both pages; the
        // assertion fails early if it stays hidden.
        click(picker, R.id.search_address_edt)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.dialog_fragment).visibility)
        val pager = picker.findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = page
        // Idling after the page change lets the ViewPager create that page's fragment before it is
        // looked up.
        idle()
        // The page fragment may sit in the activity's manager or one level down in a child
        // manager, so both levels are searched and matched by simple class name; first throws if
        // neither level holds it.
        val fragment = (picker as FragmentActivity).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.first {
            it.javaClass.simpleName == if (page == 0) "HistoryAddressFragment" else "CollectionAddressFragment"
        }
        return fragment.requireView().findViewById(R.id.recycler_view)
    }

    private fun pickContact(picker: Activity) {
        // Registers FakeContacts under the contacts authority before the tap, so the picker's
        // query of the returned Uri reaches it.
        Robolectric.setupContentProvider(FakeContacts::class.java, ContactsContract.AUTHORITY)
        click(picker, R.id.contacts_img)
        // The picker asks for the contact for a result; the test checks that it asks for phone
        // items, then answers with a data Uri as the contacts app would. FakeContacts ignores
        // which row the Uri names.
        val pick = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.type)
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/7")))
        assertEquals("王五", text(picker, R.id.contacts_edt))
        assertEquals("13800000009", text(picker, R.id.contacts_phone_edt))
    }

    @Test
    fun shippingAddressIsPickedOnTheMapWithAPhoneBookContactAndReturnsToThePublishForm() {
        val (home, picker) = openPicker(R.id.shipping_address_layout)
        waitFor("the start point's address") { text(picker, R.id.content_tv) == "安徽省合肥市庐阳区逍遥津街道" }
        map(picker).dragTo(LatLng(31.862, 117.276))
        waitFor("the dragged-to place") { text(picker, R.id.title_tv) == "三孝口" }
        pickContact(picker)
        // The first commit has no detail address and is refused at once with a toast.
        click(picker, R.id.commit_tv)
        assertEquals("请输入详细地址如门牌号仓库号", toast())
        type(picker, R.id.detail_address_edt to "3号仓库")
        click(picker, R.id.commit_tv)
        // The result carries the whole pick as one DeliverCargoData: contact, phone, place title,
        // district address, detail, and the point as "lat,lng" text with latitude first, matching
        // the drag target LatLng(31.862, 117.276).
        val data = shadowOf(picker).resultIntent.getParcelableExtra<DeliverCargoData>("deliverCargoData")
        assertEquals(DeliverCargoData("王五", "13800000009", "三孝口", "安徽省合肥市庐阳区逍遥津街道", "3号仓库", "31.862,117.276"), data)
        // Committing also records the place under the history_address preference.
        assertTrue(SharedPreferencesTools.getInstance(picker).getStringValue("history_address", "").contains("三孝口"))
        returnResult(home, picker)
        assertEquals("三孝口", text(home, R.id.shipping_build_address_tv))
        // The home shows the district address with the detail appended directly after it.
        assertEquals("安徽省合肥市庐阳区逍遥津街道3号仓库", text(home, R.id.shipping_detail_address_tv))

        // Opened again on the picked address, the map starts there.
        click(home, R.id.shipping_address_layout)
        // Reopening passes the picked data back in, so the picker starts on that point with the
        // detail filled in.
        val again = next(home) as DeliverCargoAddressAct
        waitFor("the given address") { text(again, R.id.title_tv) == "三孝口" }
        assertEquals("3号仓库", text(again, R.id.detail_address_edt))
        assertEquals(31.862, map(again).cameraPosition.target.latitude, 1e-6)
    }

    @Test
    fun noPointIsReturnedBeforeItsPlaceIsKnownAndAGivenAddressShowsWithoutThePermissions() {
        // Committed before the first reverse geocode, posted when the screen is created, has answered.
        val picker = Robolectric.buildActivity(DeliverCargoAddressAct::class.java, Intent()).create().start().get()
        // Setting the text directly and calling performClick, with no idle, keeps the main looper
        // from running the posted geocode before the check.
        picker.findViewById<TextView>(R.id.detail_address_edt).text = "3号仓库"
        picker.findViewById<View>(R.id.commit_tv).performClick()
        assertEquals("请先在地图上选择目标地址", toast())
        // Idling after the refusal confirms the screen does not finish later either.
        idle()
        assertFalse(picker.isFinishing)
        deny(*permissions)
        val given = start(DeliverCargoAddressAct::class.java, Intent().putExtra("deliverCargoData",
            DeliverCargoData("张三", "13800000001", "三孝口", "安徽省合肥市庐阳区逍遥津街道", "3号仓库", "31.862,117.276")))
        // Refuses the permission request the screen made as it started; the given address must
        // still show.
        answerPermission(given, granted = false)
        assertEquals("3号仓库", text(given, R.id.detail_address_edt))
        waitFor("the given address's place") { text(given, R.id.title_tv) == "三孝口" }
    }

    @Test
    fun receivingAddressFromASavedAddressReturnsItsDetailOnce() {
        val (home, picker) = openPicker(R.id.receiving_address_layout)
        // Page 1 is the saved-address page.
        val saved = addressPage(picker, 1)
        waitFor("the saved addresses") { rows(saved).isNotEmpty() }
        // Tapping a saved row switches to the map's bottom form and fills it with the saved place,
        // detail and contact.
        rows(saved)[0].performClick()
        idle()
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.bottom_layout).visibility)
        waitFor("the saved address's place") { text(picker, R.id.title_tv) == "合肥南站" }
        assertEquals("合肥南站", text(picker, R.id.detail_address_edt))
        assertEquals("张三", text(picker, R.id.contacts_edt))
        // Picking a contact replaces the saved contact before the commit.
        pickContact(picker)
        click(picker, R.id.commit_tv)
        returnResult(home, picker)
        assertEquals("合肥南站", text(home, R.id.receiving_build_address_tv))
        // The saved detail appears once after the district address, not repeated.
        assertEquals("安徽省合肥市包河区骆岗街道合肥南站", text(home, R.id.receiving_detail_address_tv))
    }

    @Test
    fun aKeywordListsTheCitysTipsAndATappedTipMovesTheMap() {
        val (_, picker) = openPicker(R.id.shipping_address_layout)
        waitFor("the start city") { text(picker, R.id.selected_city_tv) == "合肥" }
        // One character is enough to query tips; they come from the start city 合肥, so only its
        // match is listed.
        type(picker, R.id.search_address_edt to "天")
        val tips = picker.findViewById<View>(R.id.dialog_search_fragment).findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.dialog_search_fragment).visibility)
        waitFor("the tips") { rowTexts(tips) == listOf("天鹅湖") }
        // The click listener sits on the row's root_view, not on the row itself.
        rows(tips)[0].findViewById<View>(R.id.root_view).performClick()
        idle()
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.bottom_layout).visibility)
        waitFor("the tip's place") { text(picker, R.id.title_tv) == "天鹅湖" }
        assertEquals("安徽省合肥市蜀山区政务区", text(picker, R.id.content_tv))

        // A keyword with no match shows the empty layout; its go-to-map button hides the search
        // panel and shows the bottom form.
        type(picker, R.id.search_address_edt to "无此地")
        waitFor("no tips") { picker.findViewById<View>(R.id.dialog_search_fragment).findViewById<View>(R.id.no_data_layout).visibility == View.VISIBLE }
        picker.findViewById<View>(R.id.dialog_search_fragment).findViewById<View>(R.id.go_map_layout).performClick()
        idle()
        assertEquals(View.GONE, picker.findViewById<View>(R.id.dialog_search_fragment).visibility)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.bottom_layout).visibility)
    }

    @Test
    fun aPickedCityMovesTheMapThereAndLimitsTheTips() {
        val (_, picker) = openPicker(R.id.receiving_address_layout)
        waitFor("the start city") { text(picker, R.id.selected_city_tv) == "合肥" }
        click(picker, R.id.select_address_layout)
        val cities = next(picker) as CityPickerActivity
        val list = cities.findViewById<ListView>(R.id.city_list_view)
        // Position 0 of the city list is 北京市, which the city screen returns as picked_city.
        list.performItemClick(null, 0, 0)
        assertEquals("北京市", shadowOf(cities).resultIntent.getStringExtra("picked_city"))
        returnResult(picker, cities)
        waitFor("the city's place") { text(picker, R.id.content_tv) == "北京市北京市东城区东华门街道" }
        assertEquals(39.904179, map(picker).cameraPosition.target.latitude, 1e-6)
        type(picker, R.id.search_address_edt to "天")
        val tips = picker.findViewById<View>(R.id.dialog_search_fragment).findViewById<RecyclerView>(R.id.recycler_view)
        // The same keyword 天 now gives 北京's match instead of 合肥's, showing the tips follow the
        // picked city.
        waitFor("the tips of 北京") { rowTexts(tips) == listOf("天安门") }
    }

    @Test
    fun aHistoryAddressOfAPublishedOrderMovesTheMapThere() {
        val (_, picker) = openPicker(R.id.shipping_address_layout)
        val history = addressPage(picker, 0)
        // The history row is found by its text rather than by position.
        waitFor("the history addresses") { rowTexts(history).contains("合肥中心粮库") }
        rows(history)[rowTexts(history).indexOf("合肥中心粮库")].performClick()
        idle()
        waitFor("the history place") { text(picker, R.id.content_tv) == "安徽省合肥市蜀山区政务区" }
        // A history row puts its title into the search field and its full street address into the
        // detail field.
        assertEquals("合肥中心粮库", text(picker, R.id.search_address_edt))
        assertEquals("安徽省合肥市蜀山区长江西路100号", text(picker, R.id.detail_address_edt))
        assertEquals(117.2272, map(picker).cameraPosition.target.longitude, 1e-6)
    }

    @Test
    fun aSavedAddressIsAddedWithAPointPickedOnTheMapAfterTheFormsChecks() {
        val (_, picker) = openPicker(R.id.shipping_address_layout)
        val saved = addressPage(picker, 1)
        // One saved address exists at the start, so the refresh after adding shows as a count of
        // 2.
        waitFor("the saved addresses") { rows(saved).size == 1 }
        click(picker, R.id.collection_address_layout)
        val add = next(picker) as AddCollectionAccressAct
        click(add, R.id.address_list)
        // Only the opening of AddressListAct is checked, so it is finished at once.
        next(add).also { assertTrue(it is AddressListAct) }.finish()
        // Each commit is refused for the first field still empty, in the order detail, contact,
        // phone; each field is filled after its refusal so the next commit reaches the next check.
        for ((id, value, refusal) in listOf(Triple(R.id.detail_address_edt, "8号楼", "请输入详细地址如门牌号仓库号"),
            Triple(R.id.contacts_edt, "李四", "请选择联系人"), Triple(R.id.contacts_phone_edt, "13900000002", "请输入联系人电话"))) {
            click(add, R.id.commit_tv)
            assertEquals(refusal, toast())
            type(add, id to value)
        }
        // With every field filled, the remaining check is the missing map point.
        click(add, R.id.commit_tv)
        assertEquals("请先在地图上选择目标地址", toast())

        click(add, R.id.choose_address_tv)
        val inMap = next(add) as SelectAddressInMapAct
        map(inMap).dragTo(LatLng(31.8123, 117.2389))
        waitFor("the point's place") { text(inMap, R.id.title_tv) == "天鹅湖" }
        click(inMap, R.id.commit_tv)
        returnResult(add, inMap)
        // The chosen place's title replaces the choose button's text.
        assertEquals("天鹅湖", text(add, R.id.choose_address_tv))
        type(add, R.id.detail_address_edt to "8号楼")
        click(add, R.id.commit_tv)
        // The state is saved while the success dialog is up, and the list must still refresh and
        // the screen still close afterwards.
        saveStateUnderSuccessDialog(add)
        waitFor("the refreshed list") { rows(saved).size == 2 }
        // The new address comes first; its detail line joins the district and the detail, and the
        // phone is masked in the middle, so 13900000002 shows as 139****0002.
        assertEquals("安徽省合肥市蜀山区政务区8号楼", text(rows(saved)[0], R.id.detail_address_tv))
        assertEquals("139****0002", text(rows(saved)[0], R.id.phone_tv))
        waitFor("the add screen to close") { add.isFinishing }
    }

    @Test
    fun aSavedAddressIsEditedAndDeletedFromItsLongPressMenu() {
        val (_, picker) = openPicker(R.id.shipping_address_layout)
        val saved = addressPage(picker, 1)
        waitFor("the saved addresses") { rows(saved).size == 1 }
        // The long press goes to root_view; idling lets the menu dialog fragment attach before it
        // is found by simple class name.
        rows(saved)[0].findViewById<View>(R.id.root_view).performLongClick()
        idle()
        val menu = (picker as FragmentActivity).supportFragmentManager.fragments.first { it.javaClass.simpleName == "EditCollectionAddressTipDialog" }
        menu.requireView().findViewById<View>(R.id.edit_tv).performClick()
        val edit = next(picker) as AddCollectionAccressAct
        // When the screen opens for an existing address, its commit button reads 修改.
        assertEquals("修改", text(edit, R.id.commit_tv))
        type(edit, R.id.contacts_edt to "赵六")
        click(edit, R.id.commit_tv)
        waitFor("the edited row") { text(rows(saved)[0], R.id.name_tv) == "赵六" }

        rows(saved)[0].findViewById<View>(R.id.root_view).performLongClick()
        idle()
        // Deleting first asks for confirmation in a TipsDialog.
        picker.supportFragmentManager.fragments.first { it.javaClass.simpleName == "EditCollectionAddressTipDialog" }
            .requireView().findViewById<View>(R.id.delete_tv).performClick()
        idle()
        picker.supportFragmentManager.fragments.first { it.javaClass.simpleName == "TipsDialog" }.requireView().findViewById<View>(R.id.commit_tv).performClick()
        // Waits for both the success toast and the empty list; the empty-state layout checked next
        // sits beside the list in its parent.
        waitFor("the deletion") { toast() == "删除成功！" && rows(saved).isEmpty() }
        assertEquals(View.VISIBLE, (saved.parent as View).findViewById<View>(R.id.no_data_layout).visibility)
    }

    @Test
    fun theLocationButtonRecentresOnTheLastKnownPosition() {
        val (_, picker) = openPicker(R.id.shipping_address_layout)
        waitFor("the start point's address") { text(picker, R.id.content_tv) == "安徽省合肥市庐阳区逍遥津街道" }
        val manager = picker.getSystemService(LocationManager::class.java)
        // The shadow LocationManager serves this GPS fix as the last known position, and the
        // location button moves the map to it.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.2400; longitude = 121.4900; time = System.currentTimeMillis()
        })
        click(picker, R.id.location_layout)
        waitFor("my position's place") { text(picker, R.id.title_tv) == "外滩" }
        assertEquals("上海市上海市黄浦区外滩街道", text(picker, R.id.content_tv))
    }

    @Test
    fun theMapDemoOpensItsDrawerAndMapActivityMovesAMarkerOrRefusesWithoutPermissions() {
        val main = start(MainActivity::class.java)
        click(main, R.id.text_view)
        val frame = Canvas(Bitmap.createBitmap(main.window.decorView.width, main.window.decorView.height, Bitmap.Config.ARGB_8888))
        repeat(50) { // the drawer slides open as frames are drawn
            // Each pass moves the looper on 16 ms and then draws, so 50 passes give about 800 ms
            // of animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            main.window.decorView.draw(frame)
        }
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
        val mapScreen = openFromDrawer(main, R.id.nav_camera) as MapActivity
        // single() fails unless the screen shows exactly one marker.
        val marker = map(mapScreen).markers.single()
        assertEquals(LatLng(31.814490, 117.233235), marker.position)
        // After 41 seconds of looper time the marker has moved east: only its longitude changes,
        // from 117.233235 to 117.241650.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41))
        assertEquals(LatLng(31.814490, 117.241650), marker.position)

        deny(*permissions)
        val refused = start(MapActivity::class.java)
        // Refusing the request shows a toast, and no marker is added.
        answerPermission(refused, granted = false)
        assertEquals("授权失败", toast())
        assertTrue(map(refused).markers.isEmpty())
    }
}
