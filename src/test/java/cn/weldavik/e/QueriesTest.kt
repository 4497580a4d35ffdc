/*
 * Robolectric tests for the four query screens, driven by rows put straight into the backend's
 * lists for one logged-in phone. Only vehicles with carStatus 1 appear in a screen's vehicle
 * spinner. Choosing another spinner entry reloads that vehicle's card data from page 1. Helpers
 * read spinner labels and RecyclerView rows as text and change the selection through the spinner,
 * then let the main looper run the work that the change posts.
 */
package cn.weldavik.e

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.weldavik.e.activity.ActivationRecordActivity
import cn.weldavik.e.activity.BlacklistActivity
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.activity.PassageActivity
import cn.weldavik.e.activity.RechargeRecordActivity
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** The query screens: recharge records, activation records, blacklist and passage records. */
@RunWith(RobolectricTestRunner::class)
class QueriesTest {

    /**
     * A JUnit rule that gives each test its own backend; the tests fill its recharges,
     * activations, blacklist and passages directly.
     */
    @get:Rule
    val backend = BackendRule()
    /**
     * The phone that logs in before each test; recharge records carry it as mobile, so they belong
     * to this user.
     */
    private val phone = "13900000002"

    @Before
    fun start() {
        logIn(phone)
    }

    /**
     * Each label is read by having the adapter build the row view for that position and taking the
     * text of R.id.one; before the screen sets an adapter, the result is an empty list.
     */
    private fun spinnerTexts(a: Activity, id: Int): List<String> {
        val spinner = a.findViewById<Spinner>(id)
        val adapter = spinner.adapter ?: return emptyList()
        return (0 until adapter.count).map {
            adapter.getView(it, null, spinner).findViewById<TextView>(R.id.one).text.toString()
        }
    }

    /**
     * Passing false as the second argument selects the item without animation, and the 50 ms idle
     * lets the selection listener and the reload it posts run.
     */
    private fun select(a: Activity, position: Int, id: Int = R.id.spinnerSource) {
        a.findViewById<Spinner>(id).setSelection(position, false) // Robolectric's one-argument form also calls the listener itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * The !! fails the test when the row at that position has not been laid out by the
     * RecyclerView.
     */
    private fun row(a: Activity, position: Int, id: Int) = a.findViewById<RecyclerView>(R.id.recyclerView)
        .findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /** Two activated vehicles (carStatus 1) and one not activated, which the screens leave out. */
    private fun bindThree() {
        // Colour 0 shows as 蓝色 and colour 1 as 黄色 in the spinner labels; the third vehicle has
        // status 0, so it is left out of every list.
        backend.bindVehicle(phone, "甘A00001", 0, "6201000000000001", 1)
        backend.bindVehicle(phone, "甘A00002", 1, "6201000000000002", 1)
        backend.bindVehicle(phone, "甘A00003", 4, "6201000000000003", 0)
    }

    /**
     * Numbers are stored as JSON numbers and anything else as strings, so rechargeAmount 5000
     * stays numeric while plateColor "1" is a string.
     */
    private fun record(list: MutableList<JsonObject>, vararg kv: Pair<String, Any>) = list.add(JsonObject().apply {
        for ((k, v) in kv) if (v is Number) addProperty(k, v) else addProperty(k, v.toString())
    })

    @Test
    fun homeQueryEntriesOpenTheirScreensWithABoundVehicle() {
        // A single activated vehicle is enough for every query entry to open its screen.
        backend.bindVehicle(phone, "甘A00001", 0, "6201000000000001", 1)
        val main = open(MainActivity::class.java)
        // Clicks made before the vehicle list has loaded would get the bind-a-vehicle toast, so
        // the test waits for the list first.
        waitFor { main.vehicleList.isNotEmpty() }
        val screens = mapOf(R.id.ll_recharge_record to RechargeRecordActivity::class.java,
            R.id.ll_activation_query to ActivationRecordActivity::class.java,
            R.id.ll_blacklist_query to BlacklistActivity::class.java, R.id.ll_passage to PassageActivity::class.java)
        for ((view, screen) in screens) {
            main.findViewById<View>(view).performClick()
            main.assertStarted(screen)
        }
    }

    @Test
    fun homeQueryEntriesAskToBindAVehicleFirst() {
        val main = open(MainActivity::class.java)
        waitFor { !main.loadingDialog.isShowing }
        // Drops any activity the home screen started while loading, so the final check sees only
        // what the clicks started.
        shadowOf(main).clearNextStartedActivities()
        for (view in listOf(R.id.ll_recharge_record, R.id.ll_activation_query, R.id.ll_blacklist_query, R.id.ll_passage)) {
            // Reset before each click, so each check sees that click's own toast and not the toast
            // from an earlier one.
            ShadowToast.reset()
            main.findViewById<View>(view).performClick()
            assertEquals("请先绑定车辆", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun rechargeRecordsPerPlateWithLoadMore() {
        bindThree()
        // One record with state 1 on the first card, shown as 已圈存, and twelve with state 0 on the
        // second card, shown as 未圈存.
        record(backend.recharges, "id" to "r0", "cardId" to "6201000000000001", "mobile" to phone,
            "rechargeCreateTime" to "2026-11-01 09:00:00", "rechargeAmount" to 5000, "state" to 1)
        for (i in 1..12) record(backend.recharges, "id" to "r$i", "cardId" to "6201000000000002", "mobile" to phone,
            "rechargeCreateTime" to "2026-12-%02d 10:00:00".format(i), "rechargeAmount" to 100 * i, "state" to 0)
        val screen = open(RechargeRecordActivity::class.java)
        // The screen first loads the first activated vehicle's card, so only the single record of
        // that card shows.
        waitFor { screen.records.size == 1 }
        assertEquals(listOf("甘A00001  蓝色", "甘A00002  黄色"), spinnerTexts(screen, R.id.spinnerSource))
        assertEquals("已圈存", row(screen, 0, R.id.itemRecordsRechargeCircle))
        select(screen, 1)
        // Page 1 of the second card's twelve records holds 10 rows; load more then adds the last
        // 2, which moves pageNum to 2 and ends loading because the page came back short.
        waitFor { screen.records.size == 10 }
        assertEquals("6201000000000002", screen.cardId)
        assertEquals("未圈存", row(screen, 0, R.id.itemRecordsRechargeCircle))
        screen.rechargeRecordAdapter.loadMoreModule.loadMoreToLoading()
        waitFor { screen.records.size == 12 }
        assertEquals(2, screen.pageNum)
        assertEquals(LoadMoreStatus.End, screen.rechargeRecordAdapter.loadMoreModule.loadMoreStatus)
        // another vehicle after load more: its own rows, from page 1
        select(screen, 0)
        waitFor { screen.records.size == 1 }
        assertEquals("已圈存", row(screen, 0, R.id.itemRecordsRechargeCircle))
        // Switching vehicles resets the paging, so the page number is back at 1 after the
        // load-more above.
        assertEquals(1, screen.pageNum)
    }

    @Test
    fun activationRecordsOfActivatedVehiclesWithLoadMore() {
        bindThree()
        // Eleven records for the second vehicle give a first page of 10, and load more then adds 1
        // and ends.
        for (i in 1..11) record(backend.activations, "id" to "a$i", "plateNumber" to "甘A00002", "plateColor" to "1",
            "cardId" to "6201000000000002", "obuId" to "OBU0000000$i", "upDate" to "2026-12-01")
        val screen = open(ActivationRecordActivity::class.java)
        waitFor { screen.vehicles.size == 2 }
        assertEquals(listOf("甘A00001  蓝色", "甘A00002  黄色"), spinnerTexts(screen, R.id.spinnerSource))
        waitFor { !screen.loadingDialog.isShowing }
        // The first vehicle has no activation records, so once loading ends the list is empty.
        assertTrue(screen.activationRecordAdapter.data.isEmpty())
        select(screen, 1)
        waitFor { screen.activationRecordAdapter.data.size == 10 }
        assertEquals("甘A00002", row(screen, 0, R.id.itemRecordsActivePlateNo))
        screen.activationRecordAdapter.loadMoreModule.loadMoreToLoading()
        waitFor { screen.activationRecordAdapter.data.size == 11 }
        assertEquals(LoadMoreStatus.End, screen.activationRecordAdapter.loadMoreModule.loadMoreStatus)
        select(screen, 0)
        waitFor { screen.activationRecordAdapter.data.isEmpty() }
        assertEquals(1, screen.pageNum)
    }

    /**
     * The text is found two levels down in the adapter's empty layout; an adapter without an empty
     * view counts as showing data.
     */
    private fun noData(screen: BlacklistActivity): Boolean {
        val empty = screen.blacklistCardAdapter.takeIf { it.hasEmptyView() }?.emptyLayout ?: return false
        return ((empty.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text == "暂无数据"
    }

    @Test
    fun blacklistShowsTheChosenVehiclesStatus() {
        bindThree()
        // The entry is keyed by plate and colour code joined with a slash, so it matches only the
        // first vehicle.
        backend.blacklist["甘A00001/0"] = JsonObject().apply {
            addProperty("createTime", "2026-12-02 08:00:00"); addProperty("blacklistReason", "欠费")
            addProperty("cardId", "6201000000000001")
        }
        val screen = open(BlacklistActivity::class.java)
        waitFor { screen.blacklistCardAdapter.data.size == 1 }
        assertEquals(listOf("甘A00001  蓝色", "甘A00002  黄色"), spinnerTexts(screen, R.id.spinnerSource))
        assertEquals("欠费", row(screen, 0, R.id.itemTvForfeitType))
        select(screen, 1)
        // The second vehicle has no blacklist entry, so the adapter falls back to its empty view
        // with 暂无数据.
        waitFor { noData(screen) }
        assertTrue(noData(screen))
    }

    @Test
    fun blacklistWithoutActivatedVehiclesQueriesNothing() {
        // Only an inactive vehicle is bound: the spinner gets an adapter with no entries and no
        // blacklist rows load.
        backend.bindVehicle(phone, "甘A00003", 4, "6201000000000003", 0)
        val screen = open(BlacklistActivity::class.java)
        waitFor { screen.findViewById<Spinner>(R.id.spinnerSource).adapter != null }
        assertEquals(0, screen.findViewById<Spinner>(R.id.spinnerSource).adapter.count)
        assertTrue(screen.blacklistCardAdapter.data.isEmpty())
    }

    @Test
    fun passageRecordsByCardAndMonth() {
        bindThree()
        val today = LocalDate.now()
        // The last day of the previous month; the records below fall today, on the first and last
        // day of that month, and on the day before it began.
        val last = today.withDayOfMonth(1).minusDays(1)
        fun pass(card: String, day: LocalDate, exit: String) = record(backend.passages, "cardId" to card,
            "exitTime" to "$day 12:00:00", "tollReceivable" to "25.00", "gantryName" to "G", "entryName" to "兰州东", "exitName" to exit)
        pass("6201000000000001", today, "今天")
        pass("6201000000000001", last.withDayOfMonth(1), "上月初")
        pass("6201000000000001", last, "上月末")
        pass("6201000000000002", last, "另一张卡")
        pass("6201000000000001", last.withDayOfMonth(1).minusDays(1), "前月末")
        val screen = open(PassageActivity::class.java)
        // The screen opens on the current month, so only today's record on the first card shows.
        waitFor { screen.passRecords.size == 1 }
        assertEquals("出口名称:    今天", row(screen, 0, R.id.passTvOut))
        // The last entry of the month spinner is the current month.
        assertEquals("${today.year}年    ${today.monthValue}月", spinnerTexts(screen, R.id.spinnerSourceDate).last())
        // The next-to-last entry is the previous month; its range runs from its first day to its
        // last day, so both of its edge records are kept and the one a day earlier is not.
        select(screen, screen.months.size - 2, R.id.spinnerSourceDate)
        waitFor { screen.passRecords.size == 2 }
        assertEquals("${last.withDayOfMonth(1)}", screen.startDate)
        assertEquals("$last", screen.endDate)
        assertEquals(listOf("上月初", "上月末"), screen.passRecords.map { it.exitName })
        // Selecting the second vehicle keeps the chosen month, so only that card's record from the
        // previous month shows.
        select(screen, 1)
        waitFor { screen.passRecords.size == 1 }
        assertEquals("另一张卡", screen.passRecords.single().exitName)
    }

    @Test
    fun passageMonthWithoutRecordsShowsTheEmptyView() {
        bindThree()
        val screen = open(PassageActivity::class.java)
        // No passages are stored for the current month, so the adapter shows its empty view and
        // the record list stays empty.
        waitFor { screen.passAdapter.hasEmptyView() }
        assertTrue(screen.passRecords.isEmpty())
        assertTrue(screen.passAdapter.hasEmptyView())
    }
}
