/*
 * Gives subclasses one loading dialog, a toolbar helper and an ActivityRecordService view model
 * built lazily on top of Retrofit. onCreate creates the dialog, and the view model, showLoading
 * and dismissLoading all read it. So a subclass may use them only after super.onCreate has
 * returned.
 */
package cn.weldavik.e.base

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.callbacks.ActivityClickListener
import app.net.callback.RequestContext
import api.ApiService
import viewmodel.ActivityRecordService
import app.record.ViewModelProviderFactory
import widget.LoadingDialog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class BaseActivity : AppCompatActivity() {

    lateinit var loadingDialog: LoadingDialog

    companion object {
        const val DEFAULT_FLAG = 0
        const val DEFAULT_INT = 0
    }

    /**
     * The RequestContext pairs the ApiService with the dialog, so first access before onCreate
     * throws on the unset lateinit. ViewModelProvider calls the factory only when this activity's
     * store holds no ActivityRecordService yet.
     */
    val viewModel: ActivityRecordService by lazy {
        val apiService = Retrofit.Builder()
            .baseUrl("https://epay.example/busi/app/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(ApiService.httpClient)
            // Replies reach the LiveData on the main thread, as Retrofit does by itself on a phone.
            .callbackExecutor(ContextCompat.getMainExecutor(this))
            .build()
            .create(ApiService::class.java)
        val context = RequestContext(apiService, loadingDialog)
        val factory = ViewModelProviderFactory(context)
        ViewModelProvider(this, factory)[ActivityRecordService::class.java]
    }

    fun setupToolbar(toolbar: Toolbar, toolbar_title: TextView, title: String) {
        toolbar_title.text = title
        // Must come before the supportActionBar reads below, whose !! relies on it. Hiding the
        // built-in title leaves toolbar_title as the only title shown.
        setSupportActionBar(toolbar)
        //获得ActionBar
        val actionBar = supportActionBar
        //ActionBar 设置是否显示返回键 true 或 false。
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        //ActionBar 设置是标题是否显示
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener(ActivityClickListener(this))
    }

    fun showLoading() {
        loadingDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this)
    }

    fun dismissLoading() {
        loadingDialog.dismiss()
    }

}
