/*
 * Robolectric tests for app start: the welcome screen's delayed move to home, and the privacy
 * consent shown on the home screen. Time is driven by idling the main looper by set amounts rather
 * than waiting in real time. The consent test relies on the answer staying in shared preferences
 * between two builds of MainActivity.
 */
package cn.weldavik.e

import android.content.Context
import android.os.Looper
import android.widget.TextView
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun welcomeOpensHomeAfterThreeSeconds() {
        val welcome = open(WelcomeActivity::class.java)
        // At 2900 ms nothing has started yet; 200 ms more brings the total to 3100 ms, past the
        // three-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(welcome).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        welcome.assertStarted(MainActivity::class.java)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun leavingWelcomeOpensNothing() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        // The welcome screen is destroyed before its delay ends, and 3100 ms later it has still
        // started nothing.
        welcome.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertNull(shadowOf(welcome.get()).peekNextStartedActivity())
    }

    @Test
    fun privacyConsentIsAskedOnceAndStored() {
        val main = open(MainActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.btn_yes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The answer is stored under "privacy" in the preferences file named after the package.
        val prefs = main.getSharedPreferences(main.packageName, Context.MODE_PRIVATE)
        assertEquals("yes", prefs.getString("privacy", ""))
        // Clears the recorded dialogs, so the next check sees only dialogs from the second launch.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // With "yes" already stored, the second MainActivity shows no dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun refusingPrivacyClosesTheApp() {
        val main = open(MainActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_no).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }
}
