package cn.weldavik.e

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cn.weldavik.e.activity.InstallActivationPicturesActivity
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.activity.OBUActivationActivity
import cn.weldavik.e.activity.OBUActivationShowActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.Backend

/**
 * The set-up the OBU tests share (@RunWith and @Config(shadows = [ShadowPeerGatt::class]) on the
 * subclass): the Backend started and the user logged in before each test; the BLE glue reset and
 * the Backend stopped after it.
 */
abstract class ObuTestBase {
    protected val backend = Backend()

    @Before
    fun startBackend() {
        backend.start()
        ActivationRoute.login(backend)
    }

    @After
    fun stopBackend() {
        BleGlue.reset()
        backend.stop()
    }

    /** OBUActivationActivity as the home tile [tile] (R.id.ll_lannovio ...) opens it, both photos uploaded. */
    protected fun activation(tile: Int): OBUActivationActivity = ActivationRoute.open(ActivationRoute.takePictures(tile))
}

/**
 * The OBU activation route as a user walks it, for the vendor tests: home tile (logged in) →
 * two photos, each uploaded to the Backend → OBUActivationActivity → (after the OBU steps)
 * OBUActivationShowActivity → save.
 */
object ActivationRoute {

    /** Logged in as [mobile] with privacy accepted, as the login and the privacy dialog leave it. */
    fun login(backend: Backend, mobile: String = "13800000001") {
        backend.user(mobile)
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit()
            .putString("token", "t-$mobile").putString("mobile", mobile).putString("privacy", "yes").commit()
    }

    /** Home tile [tile] (R.id.ll_lannovio ...) → pictures screen → both photos → "next": the intent it starts. */
    fun takePictures(tile: Int): Intent {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(tile).performClick()
        val toPictures = shadowOf(main).nextStartedActivity
        assertEquals(InstallActivationPicturesActivity::class.java.name, toPictures.component!!.className)
        val pictures = Robolectric.buildActivity(InstallActivationPicturesActivity::class.java, toPictures).setup().get()
        pictures.findViewById<ImageView>(R.id.iv_pictures1).performClick()
        BleGlue.idleUntil { pictures.pictureId1.isNotEmpty() }
        pictures.findViewById<ImageView>(R.id.iv_pictures2).performClick()
        BleGlue.idleUntil { pictures.pictureId2.isNotEmpty() }
        pictures.findViewById<TextView>(R.id.appcompatbuttonA).performClick()
        return shadowOf(pictures).nextStartedActivity
    }

    fun open(intent: Intent): OBUActivationActivity {
        assertEquals(OBUActivationActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(OBUActivationActivity::class.java, intent).setup().get()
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
        return Robolectric.buildActivity(OBUActivationShowActivity::class.java, intent).setup().get()
    }

    /** btn_activation_obu: saves the record and waits for the Backend to hold [count] activations. */
    fun save(show: OBUActivationShowActivity, backend: Backend, count: Int = 1) {
        show.findViewById<TextView>(R.id.btn_activation_obu).performClick()
        BleGlue.idleUntil { synchronized(backend) { backend.activations.size >= count } && show.isFinishing }
    }
}
