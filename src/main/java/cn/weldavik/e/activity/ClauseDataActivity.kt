/*
 * Shows the usage agreement screen. After setting the toolbar it asks the API for the clause data
 * by the agreement title and enqueues the call asynchronously. ApiCallback and LiveDataFunction
 * route the result into a MutableLiveData, and a ResponseObserver tied to this activity observes
 * it.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ble.ResponseObserver
import app.callbacks.DialogHelper
import app.net.callback.ApiCallback
import app.repository.LiveDataFunction
import app.net.callback.RequestContext
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.model.ClauseData

class ClauseDataActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clause_data)

        // 1️⃣ 找到 Toolbar 和 TextView
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle: TextView = findViewById<TextView>(R.id.tv_title)

        // 2️⃣ 调用封装好的设置方法
        setupToolbar(toolbar, toolbarTitle, "甘肃高速e付使用协议")

        // 按标题查询协议内容，结果通过 LiveData 返回
        val mViewModel = viewModel
        val repository: RequestContext = mViewModel.requestContext
        val liveDataRef = DialogHelper.showDialog<ClauseData>(repository.dialog)
        // The holder gets its MutableLiveData before it is handed to LiveDataFunction and before
        // the observe call below. That call casts element to LiveData, so it must already hold
        // one.
        liveDataRef.element = MutableLiveData()
        val call = repository.api.getClauseData("甘肃高速e付使用协议")
        val callback = LiveDataFunction(liveDataRef)
        call.enqueue(ApiCallback(repository, callback))
        (liveDataRef.element as LiveData<*>).observe(this, ResponseObserver(this))

    }
}
