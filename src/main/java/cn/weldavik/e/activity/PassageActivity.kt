/*
 * Lists toll passage records for a selected card over a selected month. onCreate attaches the card
 * and month spinner listeners, sets up the list, and requests the user's vehicles, whose reply
 * goes to PassageDataObserver with kind 1. It then builds the month list and selects its last
 * entry. loadPassRecords posts a card id and date range and sends the reply to PassageDataObserver
 * with kind 0. The activity's public fields hold the state that code outside the class can reach
 * as plain properties.
 */
package cn.weldavik.e.activity

import app.ui.adapter.BlacklistNewsPassAdapter
import app.ui.adapter.DateOrPlateAdapter
import android.os.Bundle
import android.util.Log
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.DialogHelper
import app.callbacks.PassageDataObserver
import app.callbacks.PassageEtcListener
import app.callbacks.PassageMonthListener
import app.callbacks.PreferenceHelper
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import cn.weldavik.e.model.Date
import cn.weldavik.e.model.VehicleListDataRecords
import cn.weldavik.e.model.VehiclePass
import cn.weldavik.e.model.VehiclePassData
import decoration.SpaceItemDecoration
import app.net.callback.ApiCallback
import app.net.callback.VehiclePassConsumer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.Calendar

class PassageActivity : BaseActivity() {

    lateinit var passAdapter: BlacklistNewsPassAdapter
    @JvmField
    var vehicles: List<VehicleListDataRecords> = arrayListOf()
    /**
     * Filled once in onCreate; the month spinner's adapter shows this list.
     */
    var months: MutableList<Date> = arrayListOf()
    var startDate = ""
    var endDate = ""
    var cardId = ""
    @JvmField
    var passRecords: List<VehiclePassData> = arrayListOf()

    companion object {
        const val defaultCode = 0


        @JvmStatic
        fun loadPassRecords(activity: PassageActivity, cardId: String?, start: String?, end: String?
        ) {
            Log.e("xxx", "<cardid>" + cardId)
            Log.e("xxx", ">>>>??>>$start>>>>$end")
            // The request is only sent when card id, start and end are all non-empty. Otherwise
            // the call does nothing and no observer is attached.
            if (!cardId.isNullOrEmpty() && !start.isNullOrEmpty() && !end.isNullOrEmpty()) {
                val json = JSONObject().apply {
                    put("cardId", cardId)
                    put("startDate", start)
                    put("endDate", end)
                }
                val body = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    json.toString()
                )

                val requestContext = activity.viewModel.requestContext
                // Holder for the live data the callback fills in
                val result = DialogHelper.showDialog<VehiclePass>(requestContext.dialog)
                result.element = MutableLiveData()
                requestContext.api.queryPassRecords(body).enqueue(
                    ApiCallback(requestContext, VehiclePassConsumer(result))
                )
                // The observer is attached after enqueue. This still works because LiveData
                // delivers its latest value to an observer once it becomes active.
                result.element.observe(activity, PassageDataObserver(activity, 0))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passage)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.tv_title)
        setupToolbar(toolbar, title, "通行记录")

        findViewById<Spinner>(R.id.spinnerSource).onItemSelectedListener =
            PassageEtcListener(this)

        findViewById<Spinner>(R.id.spinnerSourceDate).onItemSelectedListener =
            PassageMonthListener(this)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
            this, RecyclerView.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpaceItemDecoration(
                ContextCompat.getColor(MyAPP.app, R.color.c_EEEEEE), 50, true
            )
        )

        val json = JSONObject().apply {
            // A single page of up to 1000 vehicles is requested, so the card spinner gets the
            // whole list in one reply.
            put("pageNum", 1)
            put("pageSize", 1000)
            put("mobile", PreferenceHelper.getPreference(MyAPP.session, MyAPP.app, 0, "mobile", ""))
        }
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            json.toString()
        )
        viewModel.fetchVehicles(body)
            .observe(this, PassageDataObserver(this, 1))
        // Month choices: this year only in December, else from this month last year up to now
        if ((Calendar.getInstance().get(Calendar.MONTH) + 1) == 12) {
            for (i in 1..(Calendar.getInstance()
                .get(Calendar.MONTH) + 1)) {
                months.add(
                    Date(
                        Calendar.getInstance()
                            .get(Calendar.YEAR),
                        i
                    )
                )
            }
        } else {
            // Example in March (m = 3): last year's March to December gives 10 entries, and this
            // year's January to March adds 3, for 13. Any month other than December yields 13
            // entries.
            for (i in (Calendar.getInstance().get(Calendar.MONTH) + 1) until 13) {
                months.add(
                    Date(
                        Calendar.getInstance()
                            .get(Calendar.YEAR) - 1, i
                    )
                )
            }
            for (i in 1..(Calendar.getInstance()
                .get(Calendar.MONTH) + 1)) {
                months.add(
                    Date(
                        Calendar.getInstance()
                            .get(Calendar.YEAR), i
                    )
                )
            }
        }



        findViewById<Spinner>(R.id.spinnerSourceDate).adapter =
            DateOrPlateAdapter(this, months, 0)

        // The current month is the last entry in both branches, so selecting size − 1 preselects
        // it.
        findViewById<Spinner>(R.id.spinnerSourceDate).setSelection(
            months.size - 1
        )

        // The adapter is created with the argument 2 and set on the list after the month spinner
        // is configured.
        passAdapter = BlacklistNewsPassAdapter(2)

        findViewById<RecyclerView>(R.id.recyclerView).adapter =
            passAdapter


    }
}
