/*
 * Exercises the home banner, my vehicles list, binding, news and guide screens against the backend
 * run by BackendRule, which each test seeds through bindVehicle, news or user before opening
 * screens. A test logs in by writing preferences, opens a screen with Robolectric, then waits on
 * adapter, dialog or toast state, since replies come back asynchronously through the app's HTTP
 * client. waitFor runs the main looper until its condition holds and fails the test after 5 s. The
 * assertions then check adapter data, load-more status, page numbers, toasts, the backend's own
 * records and the next activity started.
 */
package cn.weldavik.e

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.bingoogolapple.bgabanner.BGABanner
import cn.weldavik.e.activity.AboutUsActivity
import cn.weldavik.e.activity.GuideActivity
import cn.weldavik.e.activity.LoginActivity
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.activity.MyVehicleListActivity
import cn.weldavik.e.activity.MyVehicleNotBindingActivity
import cn.weldavik.e.activity.NewInfoActivity
import cn.weldavik.e.activity.NewInfoDetailsActivity
import cn.weldavik.e.activity.VehicleBindingActivity
import cn.weldavik.e.activity.VehicleBindingLabelSelectActivity
import cn.weldavik.e.config.MyAPP
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Home vehicle banner, my vehicles (list, refresh, more, unbind, bind), news and the guide. */
@RunWith(RobolectricTestRunner::class)
class VehiclesTest {

    /**
     * JUnit only accepts public rules on fields or methods, so the annotation goes on the Kotlin
     * property's getter.
     */
    @get:Rule
    val backend = BackendRule()
    /**
     * logIn and bindVehicle must use the same number, or the seeded vehicles belong to another
     * user.
     */
    private val phone = "13800000001"

    /**
     * Vehicle i gets plate and card from the formats, e.g. i = 1 gives "甘A00001" and
     * "6201000000000001"; the backend's records come back in bind order.
     */
    private fun bind(n: Int) = (1..n).map { backend.bindVehicle(phone, "甘A%05d".format(it), 0, "6201%012d".format(it), 1) }

    @Test
    fun homeBannerLoadsVehiclesPageByPageAndOpensMyVehicles() {
        logIn(phone)
        // Twelve vehicles are more than one page of 10, so the second page holds 2.
        bind(12)
        // The controller is kept so the lifecycle can be driven again below.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        val adapter = main.vehicleDataBannerAdapter
        waitFor { adapter.data.size == 10 }
        assertEquals(10, adapter.data.size)
        // Triggers the adapter's load-more callback as scrolling to the end would; the short
        // second page brings the total to 12 and leaves the status at End.
        adapter.loadMoreModule.loadMoreToLoading()
        waitFor { adapter.data.size == 12 }
        assertEquals(12, main.vehicleList.size)
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
        // back home from another screen: the banner starts again from page 1
        home.pause().stop().restart().start().resume()
        // After the restart, 10 entries in vehicleList with status Complete show that page 1
        // replaced the list rather than being appended to it.
        waitFor { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.Complete }
        assertEquals(10, main.vehicleList.size)
        adapter.loadMoreModule.loadMoreToLoading()
        waitFor { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        // 10 from page 1 plus 2 from page 2 with no id twice.
        assertEquals(12, main.vehicleList.distinctBy { it.id }.size)
        assertEquals(12, adapter.data.size)
        val banner = main.findViewById<RecyclerView>(R.id.banner_vehicle)
        banner.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        main.assertStarted(MyVehicleListActivity::class.java)
    }

    @Test
    fun drawerMenuOpensMyVehiclesOrLogin() {
        logIn(phone)
        val main = open(MainActivity::class.java)
        val menu = main.findViewById<NavigationView>(R.id.navigation_view).menu
        // Fires the item's selection handling without opening the drawer.
        menu.performIdentifierAction(R.id.nav_vehicle, 0)
        main.assertStarted(MyVehicleListActivity::class.java)
        // Only the token goes, and commit writes it synchronously, so the very next click already
        // routes to login.
        prefs.edit().remove("token").commit()
        menu.performIdentifierAction(R.id.nav_vehicle, 0)
        main.assertStarted(LoginActivity::class.java)
        menu.performIdentifierAction(R.id.nav_about, 0)
        main.assertStarted(AboutUsActivity::class.java)
    }

    @Test
    fun homeWithoutVehiclesShowsNoneAndItsButtonsOpenNewsAndBinding() {
        logIn(phone)
        val main = open(MainActivity::class.java)
        // The adapter starts empty, so waiting on its data would pass before any reply; the closed
        // loading dialog shows the reply was handled.
        waitFor { !main.loadingDialog.isShowing }
        assertTrue(main.vehicleDataBannerAdapter.data.isEmpty())
        main.findViewById<View>(R.id.rl_info).performClick()
        main.assertStarted(NewInfoActivity::class.java)
        main.findViewById<Button>(R.id.btn_vehicle_binding).performClick()
        main.assertStarted(MyVehicleNotBindingActivity::class.java)
    }

    @Test
    fun myVehiclesListsRefreshesLoadsMoreAndEndsOnLastPage() {
        logIn(phone)
        // Exactly one full page, so the second request returns nothing, load more ends at End and
        // pageNum stays 2.
        bind(10)
        val list = open(MyVehicleListActivity::class.java)
        val adapter = list.myVehicleListAdapter
        waitFor { adapter.data.size == 10 }
        val row = list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("甘A00001  蓝色", row.findViewById<TextView>(R.id.itemTvPlate).text.toString())
        adapter.loadMoreModule.loadMoreToLoading()
        waitFor { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(2, list.pageNum)
        assertEquals(10, adapter.data.size)
        // An 11th vehicle added after both pages loaded; the refresh resets to page 1, which still
        // holds only 10, so the status goes back to Complete.
        backend.bindVehicle(phone, "甘B00001", 1, "620100000099", 0)
        // Set by hand as a swipe would; the wait below ends when the screen clears it after the
        // reply.
        list.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        list.onRefresh()
        waitFor { !list.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
        assertEquals(1, list.pageNum)
        assertEquals(10, adapter.data.size)
        assertEquals(LoadMoreStatus.Complete, adapter.loadMoreModule.loadMoreStatus)
    }

    @Test
    fun unbindRemovesTheVehicleAndReloads() {
        logIn(phone)
        // The second record is kept, because the first row's button unbinds the first vehicle.
        val kept = bind(2)[1]
        val list = open(MyVehicleListActivity::class.java)
        waitFor { list.myVehicleListAdapter.data.size == 2 }
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<Button>(R.id.btn_confirm).performClick()
        waitFor { list.myVehicleListAdapter.data.size == 1 }
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(kept), backend.user(phone).vehicles)
        assertEquals(kept["id"].asString, list.vehicleList.single().id)
        // a vehicle already unbound elsewhere: the backend's refusal is shown and the row stays
        backend.user(phone).vehicles.clear()
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<Button>(R.id.btn_confirm).performClick()
        // The earlier "解绑成功" toast is still the latest until the refusal arrives, so the wait is
        // on the exact text.
        waitFor { ShadowToast.getTextOfLatestToast() == "车辆不存在" }
        assertEquals("车辆不存在", ShadowToast.getTextOfLatestToast())
        assertEquals(1, list.myVehicleListAdapter.data.size)
    }

    @Test
    fun emptyListShowsEmptyViewAndBindingButtonsOpenLabelSelect() {
        logIn(phone)
        val list = open(MyVehicleListActivity::class.java)
        // Same reason as on the home screen: the empty adapter proves nothing until the loading
        // dialog has closed.
        waitFor { !list.loadingDialog.isShowing }
        assertTrue(list.myVehicleListAdapter.data.isEmpty())
        list.findViewById<Button>(R.id.btn_vehicle_binding).performClick()
        list.assertStarted(VehicleBindingLabelSelectActivity::class.java)
        // The not-bound screen's button leads to the same label select screen.
        val none = open(MyVehicleNotBindingActivity::class.java)
        none.findViewById<Button>(R.id.btn_vehicle_binding).performClick()
        none.assertStarted(VehicleBindingLabelSelectActivity::class.java)
    }

    @Test
    fun savingTheReadVehicleBindsItAndTheListShowsIt() {
        logIn(phone)
        // VehicleBindingActivity reads the vehicle from this app-wide holder; plateColor "1" is
        // shown as 黄色.
        MyAPP.app.cardInfoHolder.apply { vehicleNumber = "甘A12345"; plateColor = "1"; cardId = "6201000000001234" }
        val bind = open(VehicleBindingActivity::class.java, Intent().putExtra("device", "OBU-1"))
        assertEquals("黄色", bind.findViewById<TextView>(R.id.tv_vehicleColor).text.toString())
        bind.findViewById<Button>(R.id.btn_vehicle_binding).performClick()
        // The screen finishes only once the bind reply has been handled.
        waitFor { bind.isFinishing }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        bind.assertStarted(MainActivity::class.java)
        val list = open(MyVehicleListActivity::class.java)
        waitFor { list.myVehicleListAdapter.data.size == 1 }
        assertEquals("6201000000001234", list.vehicleList.single().etcNo)
        // the same vehicle a second time is refused and the screen stays
        val again = open(VehicleBindingActivity::class.java)
        again.findViewById<Button>(R.id.btn_vehicle_binding).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "车辆已绑定" }
        assertEquals("车辆已绑定", ShadowToast.getTextOfLatestToast())
        assertTrue(!again.isFinishing)
    }

    /**
     * The content is HTML; the details screen shows its text without tags, as the assertion on
     * "新版上线 内容" expects.
     */
    private fun news(title: String) = JsonObject().apply {
        addProperty("title", title); addProperty("content", "<p>$title 内容</p>"); addProperty("updateTime", "2026-12-01 10:00:00")
    }

    @Test
    fun newsListRefreshesAndOpensDetails() {
        logIn(phone)
        backend.news.add(news("停机维护"))
        val screen = open(NewInfoActivity::class.java)
        // The first record must arrive before the second is added, so the count of 2 proves the
        // refresh reloaded.
        waitFor { screen.newsRecords.size == 1 }
        backend.news.add(news("新版上线"))
        screen.onRefresh()
        waitFor { screen.newsRecords.size == 2 }
        assertEquals(2, screen.newInfoAdapter.data.size)
        // Position 1 is "新版上线", so the list keeps the backend's order.
        screen.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = screen.assertStarted(NewInfoDetailsActivity::class.java)
        val details = open(NewInfoDetailsActivity::class.java, intent)
        assertEquals("新版上线", details.findViewById<TextView>(R.id.tv_newtitle).text.toString())
        assertEquals("新版上线 内容", details.findViewById<TextView>(R.id.tv_content).text.toString().trim())
    }

    @Test
    fun emptyNewsShowsTheEmptyView() {
        logIn(phone)
        val screen = open(NewInfoActivity::class.java)
        // The empty view appears only once the empty reply has been handled.
        waitFor { screen.newInfoAdapter.hasEmptyView() }
        assertTrue(screen.newInfoAdapter.hasEmptyView())
        // The TextView sits as the first child of the empty layout's first child.
        assertEquals("暂无数据", (screen.newInfoAdapter.emptyLayout!!.getChildAt(0) as android.view.ViewGroup)
            .getChildAt(0).let { (it as TextView).text.toString() })
    }

    @Test
    fun guideShowsItsPagesAndEnterOpensHome() {
        val guide = open(GuideActivity::class.java)
        val banner = guide.findViewById<BGABanner>(R.id.guide_bgabanner)
        val enter = guide.findViewById<View>(R.id.btn_enter)
        // Three guide pages, with the enter button hidden at the start.
        assertEquals(3, banner.itemCount)
        assertEquals(View.GONE, enter.visibility)
        // Two banner clicks reach the point where enter becomes visible.
        banner.performClick()
        banner.performClick()
        assertEquals(View.VISIBLE, enter.visibility)
        enter.performClick()
        guide.assertStarted(MainActivity::class.java)
        // The guide finishes itself after starting home.
        assertTrue(guide.isFinishing)
    }
}
