/*
 * Drives the account screens under Robolectric against BackendRule, whose maps of SMS codes,
 * users, tokens and agreement texts the tests preset and read. Each test opens an activity, types
 * and clicks, then uses waitFor until the asynchronous reply lands before checking toasts, shared
 * preferences and the backend maps. The refusal tests sleep briefly and idle the main looper, so
 * any request that did go out has time to land before they assert the backend was untouched.
 */
package cn.weldavik.e

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cn.weldavik.e.activity.AboutUsActivity
import cn.weldavik.e.activity.ClauseDataActivity
import cn.weldavik.e.activity.ForgetPasswordActivity
import cn.weldavik.e.activity.LoginActivity
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.activity.RegisterActivity
import cn.weldavik.e.activity.WebViewActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** SMS login, register, password reset, logout, agreement pages and the update check. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own BackendRule
     * instance.
     */
    @get:Rule
    val backend = BackendRule()
    private val phone = "13812345678"

    @Before
    fun start() {
        // commit writes synchronously, so the flag is set before the first screen reads it;
        // agreementAndPrivacyPagesOpenInWebView removes it to get the consent dialog.
        prefs.edit().putString("privacy", "yes").commit()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<android.view.View>(id).performClick()

    /** Asks for a code on the screen's SMS row and waits until the stand-in has sent it. */
    private fun Activity.sendCode(): String {
        type(R.id.et_mobile, phone)
        click(R.id.ll_sms)
        // The SMS request is asynchronous; reading smsCodes before this wait would find nothing.
        waitFor("sms code") { backend.smsCodes.containsKey(phone) }
        return backend.smsCodes[phone]!!
    }

    private fun home(): MainActivity = open(MainActivity::class.java)

    /**
     * Seeds a user and the token t1 mapped to the number, then hands both to logIn so the screens
     * start logged in.
     */
    private fun loggedIn() {
        backend.user(phone)
        backend.tokens["t1"] = phone
        logIn(phone, "t1")
    }

    @Test
    fun smsLoginStoresTokenAndOpensHome() {
        val login = open(LoginActivity::class.java)
        val code = login.sendCode()
        val tvSms = login.findViewById<TextView>(R.id.tv_sms)
        // The countdown text and a non-clickable SMS row show that a second request is blocked
        // while the countdown runs.
        waitFor("countdown") { tvSms.text.endsWith("秒后可重新发送") }
        assertFalse(login.findViewById<android.view.View>(R.id.ll_sms).isClickable)
        login.type(R.id.et_smsCode, code)
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.click(R.id.btn_login)
        // The login screen finishing is the sign that the reply was handled.
        waitFor("home") { login.isFinishing }
        login.assertStarted(MainActivity::class.java)
        assertEquals(phone, prefs.getString("mobile", ""))
        // The stored token must be one the backend issued for this number, not just any non-empty
        // value.
        assertEquals(phone, backend.tokens[prefs.getString("token", "")])
        val header = home().findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0)
        assertEquals(phone, header.findViewById<TextView>(R.id.tv_phone).text.toString())
    }

    @Test
    fun loginChecksPhoneCodeAndClauseBoxBeforeSending() {
        val login = open(LoginActivity::class.java)
        // This number is refused locally with the phone error toast, before any request.
        login.type(R.id.et_mobile, "12812345678")
        login.click(R.id.ll_sms)
        assertEquals("手机号输入有误!", ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_mobile, phone)
        // A 3-digit code fails the format check even with the box ticked.
        login.type(R.id.et_smsCode, "123")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.click(R.id.btn_login)
        assertEquals("手机号或验证码输入有误!", ShadowToast.getTextOfLatestToast())
        // With a 4-digit code and the box unticked, the clause-box toast is what gets reported.
        login.type(R.id.et_smsCode, "1234")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = false
        login.click(R.id.btn_login)
        assertEquals("请勾选《示例钱包使用协议》", ShadowToast.getTextOfLatestToast())
        // None of the three attempts may reach the backend: no code issued and no token created.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(backend.smsCodes.isEmpty() && backend.tokens.isEmpty())
    }

    @Test
    fun wrongCodeIsRefusedAndNothingIsStored() {
        val login = open(LoginActivity::class.java)
        val code = login.sendCode()
        // Picks a code certain to differ from the issued one, whichever that is.
        login.type(R.id.et_smsCode, if (code == "000000") "111111" else "000000")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.click(R.id.btn_login)
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // The screen stays open and no token is saved.
        assertFalse(login.isFinishing)
        assertEquals("", prefs.getString("token", ""))
    }

    @Test
    fun clauseRowOpensAgreementTextFromServer() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.ll_clause)
        val intent = login.assertStarted(ClauseDataActivity::class.java)
        // Unknown to the server: its reason is shown.
        val first = open(ClauseDataActivity::class.java, intent)
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "协议不存在" }
        // The screen asks for the agreement by the title it shows.
        val title = first.findViewById<TextView>(R.id.tv_title).text.toString()
        backend.clauses[title] = "第一条 总则"
        val clause = open(ClauseDataActivity::class.java, intent)
        val content = clause.findViewById<TextView>(R.id.tv_content)
        // The agreement text arrives asynchronously.
        waitFor("clause") { content.text.isNotEmpty() }
        // The screen shows the text indented by four spaces.
        assertEquals("    第一条 总则", content.text.toString())
        assertEquals(title, clause.findViewById<TextView>(R.id.tv_newtitle).text.toString())
    }

    @Test
    fun registerCreatesUserAndLogsIn() {
        val register = open(RegisterActivity::class.java)
        val code = register.sendCode()
        val tvSms = register.findViewById<TextView>(R.id.tv_sms)
        assertTrue(tvSms.text.endsWith("秒后可重新发送"))
        // Advancing the main looper's clock by 60 seconds ends the countdown, which restores the
        // button text and makes the SMS row clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取验证码", tvSms.text.toString())
        assertTrue(register.findViewById<android.view.View>(R.id.ll_sms).isClickable)
        register.type(R.id.et_password, "abc123")
        register.type(R.id.et_again_password, "abc123")
        register.type(R.id.et_smsCode, code)
        register.click(R.id.btn_register)
        waitFor("home") { register.isFinishing }
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        register.assertStarted(MainActivity::class.java)
        // The backend stored the password as typed.
        assertEquals("abc123", backend.users[phone]!!.password)
        assertEquals(phone, prefs.getString("mobile", ""))
        assertEquals(phone, backend.tokens[prefs.getString("token", "")])
    }

    @Test
    fun registerNeedsSixCharPasswordsThatMatch() {
        val register = open(RegisterActivity::class.java)
        register.type(R.id.et_mobile, phone)
        register.type(R.id.et_smsCode, "123456")
        // abc12 has five characters, one short of the six required.
        register.type(R.id.et_password, "abc12")
        register.type(R.id.et_again_password, "abc12")
        register.click(R.id.btn_register)
        assertEquals("手机号或密码输入有误!", ShadowToast.getTextOfLatestToast())
        // Both failures give the same toast, so the reset makes sure the next assertion sees a
        // newly shown toast and not the first one.
        ShadowToast.reset()
        register.type(R.id.et_password, "abc123")
        register.type(R.id.et_again_password, "abc124")
        register.click(R.id.btn_register)
        assertEquals("手机号或密码输入有误!", ShadowToast.getTextOfLatestToast())
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // Neither attempt may have created a user.
        assertTrue(backend.users.isEmpty())
    }

    @Test
    fun resetPasswordChangesItAndLogsIn() {
        // Seeds an existing user with a known old password to compare against afterwards.
        backend.user(phone).password = "old000"
        val reset = open(ForgetPasswordActivity::class.java)
        val code = reset.sendCode()
        reset.type(R.id.et_password, "new111")
        reset.type(R.id.et_smsCode, code)
        // The reset screen reuses the btn_register id for its submit button.
        reset.click(R.id.btn_register)
        waitFor("home") { reset.isFinishing }
        reset.assertStarted(MainActivity::class.java)
        assertEquals("new111", backend.users[phone]!!.password)
        assertEquals(phone, backend.tokens[prefs.getString("token", "")])
    }

    @Test
    fun resetNeedsSixCharCode() {
        backend.user(phone).password = "old000"
        val reset = open(ForgetPasswordActivity::class.java)
        reset.type(R.id.et_mobile, phone)
        reset.type(R.id.et_password, "new111")
        // A five-digit code is refused locally, so the old password must remain.
        reset.type(R.id.et_smsCode, "12345")
        reset.click(R.id.btn_register)
        assertEquals("手机号或密码输入有误!", ShadowToast.getTextOfLatestToast())
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("old000", backend.users[phone]!!.password)
    }

    @Test
    fun drawerLogoutClearsTokenAfterConfirm() {
        loggedIn()
        val main = home()
        val menu = main.findViewById<NavigationView>(R.id.navigation_view).menu
        menu.performIdentifierAction(R.id.nav_logout, 0)
        // Cancelling the confirmation leaves the token in place.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_cancel).performClick()
        assertEquals("t1", prefs.getString("token", ""))
        menu.performIdentifierAction(R.id.nav_logout, 0)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.btn_confirm).performClick()
        // The dialog closes at once on confirm, before the logout reply arrives.
        assertFalse(dialog.isShowing)
        waitFor("logout") { prefs.getString("token", "") == "" }
        // The backend holds no token for the number after logout.
        assertFalse(backend.tokens.containsValue(phone))
        main.assertStarted(LoginActivity::class.java)
    }

    @Test
    fun agreementAndPrivacyPagesOpenInWebView() {
        // Without the privacy flag the home screen shows the consent dialog, whose privacy link is
        // clicked next.
        prefs.edit().remove("privacy").commit()
        val main = home()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_privacy).performClick()
        val intent = main.started()
        val web = open(WebViewActivity::class.java, intent)
        assertEquals("隐私协议", web.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("http://cloud.vendor.example/app/aa.html",
            shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // The about screen is reached from the drawer, and its user-agreement row opens
        // WebViewActivity with title and url extras.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.nav_about, 0)
        val about = open(AboutUsActivity::class.java, main.started())
        assertEquals("v1.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.click(R.id.rl_userAgreement)
        val user = about.assertStarted(WebViewActivity::class.java)
        assertEquals("用户协议", user.getStringExtra("title"))
        assertEquals("http://cloud.vendor.example/app/", user.getStringExtra("url"))
    }

    @Test
    fun homeOffersNewerVersionOnly() {
        // The app treats version 2 as newer and offers it in a DialogFragment tagged dialog;
        // version 1 is not offered.
        backend.latestVersion = 2
        backend.latestUpdateLog = "修复问题"
        val main = home()
        var offer: DialogFragment? = null
        waitFor("update offer") {
            offer = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment?
            offer != null
        }
        val dialog = offer!!.dialog as AlertDialog
        // The message is the size line, a blank line, then the update log.
        assertEquals("新版本大小：1M\n\n修复问题",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        backend.latestVersion = 1
        // With no dialog to wait for, a log line under tag xxx starting with <data> shows that the
        // update reply arrived, so the missing fragment afterwards means no offer was made, not
        // that the reply was still pending.
        ShadowLog.clear()
        val same = home()
        waitFor("update reply") { ShadowLog.getLogsForTag("xxx").any { it.msg.startsWith("<data>") } }
        assertNull(same.supportFragmentManager.findFragmentByTag("dialog"))
    }
}
