package app.record

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.net.callback.RequestContext
import viewmodel.ActivityRecordService

/** Builds the screens' ActivityRecordService around the given request context. */
class ViewModelProviderFactory(private val context: RequestContext) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ActivityRecordService(context) as T
}
