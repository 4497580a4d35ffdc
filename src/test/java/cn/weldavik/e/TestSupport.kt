package cn.weldavik.e

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import api.ApiService
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Backend

/**
 * The stand-in backend for one test (`@get:Rule val backend = BackendRule()`): started before the
 * test's @Before, stopped after its @After once the app's HTTP client is idle, so that replies still
 * on their way land in this test, not in the next one.
 */
class BackendRule : Backend(), TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            start()
            try {
                base.evaluate()
            } finally {
                BleGlue.idleUntil(5_000) { ApiService.httpClient.dispatcher.runningCallsCount() == 0 }
                shadowOf(Looper.getMainLooper()).idle()
                stop()
            }
        }
    }
}

/** Runs the main looper until [done] holds; fails the test if it does not within [millis]. */
fun waitFor(what: String = "condition", millis: Long = 5_000, done: () -> Boolean) {
    if (!BleGlue.idleUntil(millis, done)) fail("timed out waiting for $what")
}

/** The app's preferences file (MyAPP.getPreference). */
val prefs: SharedPreferences
    get() = RuntimeEnvironment.getApplication().let { it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE) }

/** Logged in as [mobile] with [token] and privacy accepted, as the login and the privacy dialog leave it. */
fun logIn(mobile: String, token: String = "t") {
    prefs.edit().putString("privacy", "yes").putString("token", token).putString("mobile", mobile).commit()
}

fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(screen, intent).setup().get()

/** [send] makes WeChat answer: the WXPayEntryActivity that its answer starts. */
fun payResult(send: () -> Unit): WXPayEntryActivity {
    send()
    val answer = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(WXPayEntryActivity::class.java.name, answer.component!!.className)
    return open(WXPayEntryActivity::class.java, answer)
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Home [tile] → its ChoiceDialog ("main") → [item]: asserts that [screen] is started and gives its intent. */
fun MainActivity.choose(tile: Int, item: Int, screen: Class<*>): Intent {
    findViewById<View>(tile).performClick()
    BleGlue.idleUntil(2000) { supportFragmentManager.findFragmentByTag("main") != null }
    (supportFragmentManager.findFragmentByTag("main") as DialogFragment).requireView().findViewById<View>(item).performClick()
    return assertStarted(screen)
}

/** The next screen this activity started (permission requests left aside), or null. */
fun Activity.started(): Intent? {
    while (true) {
        val i = shadowOf(this).nextStartedActivity ?: return null
        if (i.component != null) return i
    }
}

/** Asserts that the next screen started is [screen]; its intent. */
fun Activity.assertStarted(screen: Class<*>): Intent {
    val intent = started()
    assertEquals(screen.name, intent?.component?.className)
    return intent!!
}
