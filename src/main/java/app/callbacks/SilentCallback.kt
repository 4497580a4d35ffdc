/*
 * Ignores successful replies and leaves errors to the BodyConverter base handling.
 */
package app.callbacks

import net.melsatia.BodyConverter
import app.request.Response2

class SilentCallback: BodyConverter(){

    override fun onError(response: Response2<String>?) {
        super.onError(response)
    }

    override fun onSuccess(response: Response2<String>?) {
    }
}
