package cn.weldavik.e

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cn.weldavik.e.activity.ActivationRecordActivity
import cn.weldavik.e.activity.InstallActivationPicturesActivity
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.activity.OBUActivationActivity
import cn.weldavik.e.activity.OBUActivationShowActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import standin.Backend

/**
 * The set-up the OBU tests share (@RunWith and @Config(shadows = [ShadowPeerGatt::class]) on the
 * subclass): the Backend started and the user logged in before each test; the BLE glue reset and
 * the Backend stopped after it.
 */
abstract class ObuTestBase {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logInUser() = logIn("13800000001", "t-13800000001")

    @After
    fun resetBle() = BleGlue.reset()

    /** The activation records of the one bound vehicle ("激活查询") list the OBU [obuId]. */
    protected fun assertListed(obuId: String) {
        val records = open(ActivationRecordActivity::class.java)
        waitFor("activation records") { records.activateRecords.isNotEmpty() }
        assertEquals(obuId, records.activateRecords.single().obuId)
    }

    /** OBUActivationActivity as the home tile [tile] (R.id.ll_lannovio ...) opens it, both photos uploaded. */
    protected fun activation(tile: Int): OBUActivationActivity = ActivationRoute.takePictures(tile)
}

/**
 * The OBU activation route as a user walks it, for the vendor tests: home tile (logged in) →
 * two photos, each uploaded to the Backend → OBUActivationActivity → (after the OBU steps)
 * OBUActivationShowActivity → save.
 */
object ActivationRoute {

    /** Home tile [tile] (R.id.ll_lannovio ...) → pictures screen → both photos → "next": the intent it starts. */
    fun takePictures(tile: Int): OBUActivationActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val main = open(MainActivity::class.java)
        main.findViewById<android.view.View>(tile).performClick()
        val pictures = open(InstallActivationPicturesActivity::class.java, main.assertStarted(InstallActivationPicturesActivity::class.java))
        pictures.findViewById<ImageView>(R.id.iv_pictures1).performClick()
        waitFor("photo 1", 10_000) { pictures.pictureId1.isNotEmpty() }
        pictures.findViewById<ImageView>(R.id.iv_pictures2).performClick()
        waitFor("photo 2", 10_000) { pictures.pictureId2.isNotEmpty() }
        pictures.findViewById<TextView>(R.id.appcompatbuttonA).performClick()
        return open(OBUActivationActivity::class.java, pictures.assertStarted(OBUActivationActivity::class.java))
    }

    /** Clicks btn_read_label; then [BleGlue.advertise] shows the OBU to the scan. */
    fun readLabel(screen: OBUActivationActivity) {
        screen.findViewById<TextView>(R.id.btn_read_label).performClick()
    }

    /** Waits for the result screen (OBUActivationShowActivity) and opens it. */
    fun result(screen: OBUActivationActivity, millis: Long = 20_000): OBUActivationShowActivity? {
        var next: Intent? = null
        val show = OBUActivationShowActivity::class.java.name
        BleGlue.idleUntil(millis) {
            next = shadowOf(screen).nextStartedActivity
            if (next != null && next!!.component?.className != show) println("started: $next")
            next?.component?.className == show
        }
        val intent = next?.takeIf { it.component?.className == show } ?: return null
        return open(OBUActivationShowActivity::class.java, intent)
    }

    /** btn_activation_obu: saves the record and waits for the Backend to hold [count] activations. */
    fun save(show: OBUActivationShowActivity, backend: Backend, count: Int = 1) {
        show.findViewById<TextView>(R.id.btn_activation_obu).performClick()
        BleGlue.idleUntil { synchronized(backend) { backend.activations.size >= count } && show.isFinishing }
    }
}
