/*
 * Lists service notices in a vertical RecyclerView with swipe-to-refresh and item spacing. The
 * BlacklistNewsPassAdapter sends item clicks to NewInfoListener in mode 1. The first load and
 * every pull-to-refresh both run loadNewsList, which posts one JSON page to getNewsList and passes
 * the response to NewInfoListener in mode 0 through LiveData.
 */
package cn.weldavik.e.activity

import app.ui.adapter.BlacklistNewsPassAdapter
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks.NewInfoListener
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import cn.weldavik.e.model.NewsDataRecords
import decoration.SpaceItemDecoration
import app.net.callback.ApiCallback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class NewInfoActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var newInfoAdapter: BlacklistNewsPassAdapter

    @JvmField
    var newsRecords: MutableList<NewsDataRecords> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492911)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.tv_title)
        setupToolbar(toolbar, title, "服务通知")

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)


        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpaceItemDecoration(
                ContextCompat.getColor(MyAPP.app, 2131099765), 50, true
            )
        )
        newInfoAdapter = BlacklistNewsPassAdapter(1)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = newInfoAdapter
        newInfoAdapter.setOnItemClickListener(NewInfoListener(this, 1))
        loadNewsList()
    }

    override fun onRefresh() {
        loadNewsList()
    }


    fun loadNewsList() {
        val requestData = JSONObject()
        // A single request asks for page 1 with pageSize 1000, so it fetches up to 1000 notices.
        // JSONObject.put with a null value removes the key, so the three filters below are absent
        // and the body is {"pageNum":1,"pageSize":1000}.
        requestData.put("pageNum", 1)
        requestData.put("pageSize", 1000)
        requestData.put("title", null)
        requestData.put("author", null)
        requestData.put("status", null)
        val body = RequestBody.create("application/json".toMediaTypeOrNull(), requestData.toString())
        Log.e("xxx", "<json>" + body)

        val repository = viewModel.requestContext
        // Each call creates a fresh LiveData and observer bound to this activity's lifecycle. A
        // refresh's response therefore reaches only that refresh's NewInfoListener, and only while
        // the activity is at least started.
        val newsData = MutableLiveData<Any?>()
        val call = repository.api.getNewsList(body)
        call.enqueue(ApiCallback(repository) { newsData.value = it })
        newsData.observe(this, NewInfoListener(this, 0))


    }
}
