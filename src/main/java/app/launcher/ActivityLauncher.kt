package app.launcher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Starts a screen with key/value extras: the app's one launcher. Int, Long, Boolean and String
 * values go in under their own types (so getIntExtra/getStringExtra read them back), other
 * Parcelable or Serializable values as such, and null as a null Serializable.
 */
object ActivityLauncher {

    @JvmStatic
    fun start(context: Context, activity: Class<*>, vararg params: Pair<String, Any?>) {
        val intent = Intent(context, activity)
        for ((key, value) in params) {
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Extra $key of type ${value.javaClass.name} cannot be put in an Intent")
            }
        }
        context.startActivity(intent)
    }
}
