/*
 * Bundles the API service with the loading dialog that ApiCallback dismisses whenever a call ends.
 */
package app.net.callback

import api.ApiService
import widget.LoadingDialog

class RequestContext(
    @JvmField val api: ApiService,
    @JvmField val dialog: LoadingDialog
)
