/*
 * Checks, under Robolectric, that a work spec which requires charging is reported to the listener
 * as constrained while the sticky battery broadcast says unplugged, then as unconstrained once it
 * says plugged into AC.
 */
package cn.weldavik.e

import android.content.Intent
import android.os.BatteryManager
import androidx.work.Constraints
import androidx.work.impl.model.WorkSpec
import app.constraints.WorkConstraintsListener
import app.constraints.WorkConstraintsTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The work constraints tracker tells its listener which tracked work may run in the device's state. */
@RunWith(RobolectricTestRunner::class)
class WorkConstraintsTest {

    @Test
    fun workThatNeedsChargingWaitsUntilThePlugIsIn() {
        val app = RuntimeEnvironment.getApplication()
        // Each listener call is kept as text, so one assertion checks both the order of the calls
        // and the ids passed.
        val told = ArrayList<String>()
        val tracker = WorkConstraintsTracker(app, object : WorkConstraintsListener {
            override fun onConstrained(workSpecIds: List<String>) { told.add("constrained $workSpecIds") }
            override fun onUnconstrained(workSpecIds: List<String>) { told.add("unconstrained $workSpecIds") }
        })
        val work = WorkSpec("w1", "Worker").apply { constraints = Constraints.Builder().setRequiresCharging(true).build() }
        // Plug value 0 means unplugged; each round first replaces the sticky battery state, then
        // hands the tracker the same spec again.
        for (plugged in listOf(0, BatteryManager.BATTERY_PLUGGED_AC)) {
            app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged))
            tracker.replaceWorkSpecs(listOf(work))
        }
        assertEquals(listOf("constrained [w1]", "unconstrained [w1]"), told)
    }
}
