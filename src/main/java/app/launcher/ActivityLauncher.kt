package app.launcher

import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Starts a screen with key/value extras: the app's one launcher. Int and String values go in under
 * their own types (so getIntExtra/getStringExtra read them back), null as a null Serializable.
 */
object ActivityLauncher {

    @JvmStatic
    fun start(context: Context, activity: Class<*>, vararg params: Pair<String, Any?>) {
        val intent = Intent(context, activity)
        for ((key, value) in params) {
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Extra $key of type ${value.javaClass.name} cannot be put in an Intent")
            }
        }
        context.startActivity(intent)
    }
}
