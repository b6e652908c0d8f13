/*
 * Robolectric tests for three cargo flows reached from the home screen: the ordinary cargo form,
 * the outbound-number search with its history list, and the contract order form opened from a
 * search result. Each test opens home for a phone number and taps views by id. It follows the
 * activity each tap starts, then checks toasts, field texts, visibility and whether screens are
 * finishing. Some tests also query the backend through call to confirm what was stored. The
 * private helpers chain the usual steps (home, search, result), and confirmTips answers the
 * confirm dialog raised by deleting and clearing.
 */
package com.renrora.logisticsuser

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renrora.logisticsuser.activity.cargoInformation.CargoInforAct
import com.renrora.logisticsuser.activity.cargoInformation.ConstractOrderSearchAct
import com.renrora.logisticsuser.activity.cargoInformation.ConstractOrderSearchResultAct
import com.renrora.logisticsuser.activity.cargoInformation.IssueConstractOrderAct
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

class CargoTest : AppTest() {

    private fun commitSays(activity: Activity, expected: String) {
        // Clearing the recorded toasts first means the toast read after the tap can only come from
        // this commit, not from an earlier step.
        ShadowToast.reset()
        click(activity, R.id.commit_tv)
        assertEquals(expected, toast())
    }

    /**
     * The cast fails the test if the contract entry starts any screen other than the search.
     */
    private fun openSearch(home: HomeUserAct): ConstractOrderSearchAct {
        click(home, R.id.constract_layout)
        return next(home) as ConstractOrderSearchAct
    }

    /**
     * Only used with numbers that lead to a result screen; for an unknown number the test below
     * taps search itself and checks the message instead.
     */
    private fun search(search: ConstractOrderSearchAct, number: String): ConstractOrderSearchResultAct {
        type(search, R.id.edit_text to number)
        click(search, R.id.search_tv)
        return next(search) as ConstractOrderSearchResultAct
    }

    /**
     * The newest TipsDialog is taken because an earlier one may still be listed. Waiting until
     * none is left means the assertions that follow see the state after the confirmed action, not
     * while the dialog is closing.
     */
    private fun confirmTips(host: FragmentActivity, tips: String) {
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<TipsDialog>().last().requireView()
        assertEquals(tips, text(dialog, R.id.tips_tv))
        dialog.findViewById<View>(R.id.commit_tv).performClick()
        waitFor("dialog closed") { host.supportFragmentManager.fragments.none { it is TipsDialog } }
    }

    @Test
    fun ordinaryCargoReturnsToTheFormAndReopensWithItsValues() {
        val home = openHomeAs("13800000001")
        val cargo = enterCargo(home, "大豆")
        // Committing finishes the form and turns on the second red dot of home, which marks a held
        // cargo.
        assertTrue(cargo.isFinishing)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.red_dot2_img).visibility)
        click(home, R.id.ordinary_layout)
        val again = next(home) as CargoInforAct
        // Reopening the form shows the values the helper entered, so the form keeps what was
        // committed.
        assertEquals("大豆", text(again, R.id.cargo_edt))
        assertEquals("60", text(again, R.id.weight_edt))
        assertEquals("南京粮食公司", text(again, R.id.receiver_edt))
        // The deadline date defaults to today in yyyy-MM-dd, and the time only has to have the
        // shape of two digits, a colon and two digits.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), text(again, R.id.start_time_tv))
        assertTrue(text(again, R.id.start_second_time_tv).matches(Regex("\\d\\d:\\d\\d")))
    }

    @Test
    fun ordinaryCargoNamesEachMissingOrUnreadableFieldAndAMinimumAboveTheTotal() {
        val home = openHomeAs("13800000001")
        click(home, R.id.ordinary_layout)
        val cargo = next(home)
        // Validation stops at the first failing field, so each commit names the next empty field
        // in form order.
        commitSays(cargo, "请输入运输物品")
        type(cargo, R.id.cargo_edt to "大豆")
        commitSays(cargo, "请输入总重量")
        type(cargo, R.id.weight_edt to "60")
        commitSays(cargo, "请输入单次最小起运量")
        // 61 is above the total of 60, yet it is not refused until every later field is filled.
        type(cargo, R.id.min_weight_edt to "61")
        commitSays(cargo, "请输入参考运输价格")
        type(cargo, R.id.price_edt to "85")
        commitSays(cargo, "请设置订单截至时间")
        pickTime(cargo, R.id.start_time_tv)
        // Picking only the date still gives the deadline message; both the date and the time must
        // be picked.
        commitSays(cargo, "请设置订单截至时间")
        pickTime(cargo, R.id.start_second_time_tv)
        // A lone dot is not a number, and the form answers it with the same message as an empty
        // weight.
        type(cargo, R.id.weight_edt to ".")
        commitSays(cargo, "请输入总重量")
        type(cargo, R.id.weight_edt to "60")
        // With all fields filled, 61 is compared with 60 and refused; the form empties the minimum
        // field, not the total, and stays open.
        commitSays(cargo, "单次最小起运量不可大于总重量")
        assertEquals("", text(cargo, R.id.min_weight_edt))
        assertFalse(cargo.isFinishing)
    }

    @Test
    fun searchingAnOutboundNumberShowsTheOrderAndAnUnknownOneTheMessage() {
        val search = openSearch(openHomeAs("13800000001"))
        type(search, R.id.edit_text to "CK404")
        click(search, R.id.search_tv)
        // An unknown number gives a message, the last dialog shown is closed again and the search
        // box is emptied.
        waitForToast("未匹配到该出库单号的订单")
        assertFalse((ShadowDialog.getLatestDialog() as Dialog).isShowing)
        assertEquals("", text(search, R.id.edit_text))
        val result = search(search, "CK2024000001")
        assertEquals("出库单号:CK2024000001", text(result, R.id.order_num_tv))
        assertEquals("普通小麦", text(result, R.id.grain_name_tv))
        // Only the start of the remainder text is fixed, so its unit and formatting can change.
        assertTrue(text(result, R.id.surplus_num_tv).startsWith("450"))
        assertEquals("买方交易商：张三", text(result, R.id.tv4))
        assertTrue(result.findViewById<View>(R.id.go_bill_tv).isClickable)
    }

    @Test
    fun historyPagesBySixSearchesAnEntryAgainAndDeletesOneOrAll() {
        logInAs("13800000001")
        (1..7).forEach { call("userLogistics/matchingOrder?orderOutnum=CK202400000$it") }
        val search = openSearch(openHome())
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        fun entries() = rows(list).map { text(it, R.id.item_tv) }
        // The first page holds six entries, the page size also used in the backend query at the
        // end, and the last number searched comes first.
        waitFor("first page") { count(list) == 6 }
        assertEquals("CK2024000007", entries()[0])
        // The more button loads the next page, which holds the seventh, oldest entry.
        click(search, R.id.more_iv)
        waitFor("second page") { count(list) == 7 }
        // Tapping an entry only copies its number into the box; the search still needs its own
        // tap.
        rows(list)[6].findViewById<View>(R.id.item_tv).performClick()
        assertEquals("CK2024000001", text(search, R.id.edit_text))
        click(search, R.id.search_tv)
        assertEquals("出库单号:CK2024000001", text(next(search), R.id.order_num_tv))

        // A long press asks to delete that entry, and idle lets the dialog appear before
        // confirmTips looks for it.
        rows(list)[0].findViewById<View>(R.id.item_tv).performLongClick()
        idle()
        confirmTips(search, "确定要删除这条历史数据吗")
        waitForToast("删除成功")
        // With the seventh number deleted, the sixth now heads the list.
        assertEquals("CK2024000006", entries()[0])
        click(search, R.id.delete_iv)
        confirmTips(search, "确定要删除所有历史数据吗")
        waitFor("all deleted") { count(list) == 0 }
        // Once all entries are gone the scroll container hides, and the backend's first page no
        // longer holds any of the numbers, so the deletion reached the server and not only the
        // list.
        assertEquals(View.GONE, search.findViewById<View>(R.id.nestedScrollView).visibility)
        assertFalse(call("userLogistics/historyMatchingOrder?currentPage=1&pageSize=6").toString().contains("CK20"))
    }

    @Test
    fun aDispatchedContractOrderReachesTheFormReopensFilledAndCanBeCleared() {
        val home = openHomeAs("13800000001")
        pickAddresses(home)
        val search = openSearch(home)
        val result = search(search, "CK2024000002")
        click(result, R.id.go_bill_tv)
        val issue = next(result) as IssueConstractOrderAct
        type(issue, R.id.weight_edt to "100", R.id.min_weight_edt to "10", R.id.price_edt to "60", R.id.time_edt to "3",
            R.id.receiver_edt to "六安面粉厂", R.id.remark_edt to "分批装车")
        pickTime(issue, R.id.start_time_tv)
        pickTime(issue, R.id.start_second_time_tv)
        click(issue, R.id.commit_tv)
        // Committing closes the form, the result and the search together, leaving home open.
        assertTrue(issue.isFinishing && result.isFinishing && search.isFinishing)
        assertFalse(home.isFinishing)
        // The first red dot marks a held contract order, and the home commit button becomes
        // clickable.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.red_dot1_img).visibility)
        assertTrue(home.findViewById<View>(R.id.commit_tv).isClickable)

        // While a contract order is held, the contract entry skips the search and opens the form
        // directly, filled with the stored values.
        click(home, R.id.constract_layout)
        val again = next(home) as IssueConstractOrderAct
        assertEquals("出库单号:CK2024000002", text(again, R.id.order_num_tv))
        assertEquals("100", text(again, R.id.weight_edt))
        assertEquals("3", text(again, R.id.time_edt))
        assertEquals("六安面粉厂", text(again, R.id.receiver_edt))
        click(again, R.id.clear_data_tv)
        confirmTips(again, "确定要清除该订单信息吗？")
        assertTrue(again.isFinishing)
        // After clearing, the dot is hidden again and the home commit button is no longer
        // clickable.
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.red_dot1_img).visibility)
        assertFalse(home.findViewById<View>(R.id.commit_tv).isClickable)
    }

    @Test
    fun billingNeedsARemainderAndADispatchMayNotExceedIt() {
        val search = openSearch(openHomeAs("13800000001"))
        val empty = search(search, "CK2024000003")
        // This order has nothing left to bill, so its bill button cannot be tapped.
        assertFalse(empty.findViewById<View>(R.id.go_bill_tv).isClickable)
        // Going back returns to the same search screen, so it can be used again for the next
        // number.
        click(empty, R.id.back_img)
        val result = search(search, "CK2024000002")
        assertTrue(result.findViewById<View>(R.id.go_bill_tv).isClickable)
        click(result, R.id.go_bill_tv)
        val issue = next(result)
        commitSays(issue, "请输入本次发单数量")
        // 301 is typed early but is only checked against the remainder once every field has
        // passed.
        type(issue, R.id.weight_edt to "301")
        commitSays(issue, "请输入本次最小起运量")
        type(issue, R.id.min_weight_edt to "301")
        commitSays(issue, "请输入参考运输价格")
        type(issue, R.id.price_edt to "60")
        commitSays(issue, "请设置订单截至时间")
        pickTime(issue, R.id.start_time_tv)
        commitSays(issue, "请设置订单截至时间")
        pickTime(issue, R.id.start_second_time_tv)
        type(issue, R.id.weight_edt to ".")
        commitSays(issue, "请输入本次发单数量")
        type(issue, R.id.weight_edt to "301")
        // 301 is refused and 300 is accepted below, so the remainder is at least 300 and below
        // 301; the refused field is emptied.
        commitSays(issue, "本次发单数量不可大于总剩余重量")
        assertEquals("", text(issue, R.id.weight_edt))
        type(issue, R.id.weight_edt to "300")
        // A minimum of 301 above a dispatch of 300 is refused; a minimum of 300, equal to the
        // dispatch, passes, so the bound includes equality.
        commitSays(issue, "本次最小起运量不可大于本次发单数量")
        assertEquals("", text(issue, R.id.min_weight_edt))
        type(issue, R.id.min_weight_edt to "300")
        click(issue, R.id.commit_tv)
        assertTrue(issue.isFinishing)
    }
}
