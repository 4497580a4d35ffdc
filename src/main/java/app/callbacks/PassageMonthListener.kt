/*
 * Turns the month picked in a spinner into a yyyy-MM-dd start and end date and stores both on the
 * activity. It then reloads passage records for the card in activity.cardId, which
 * PassageEtcListener sets. The current month runs from its first day to today. Any other month
 * runs from its first day to its last.
 */
package app.callbacks

import android.util.Log
import android.view.View
import android.widget.AdapterView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PassageMonthListener(private val activity: cn.weldavik.e.activity.PassageActivity): AdapterView.OnItemSelectedListener{
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, selectPosition: Int, id: Long) {
        var year = activity.months[selectPosition].year
        var month = activity.months[selectPosition].month
        Log.e("xxx", "<year>" + year + "<month>" + month)
        Log.e("xxx", "<aa>" + year + month + "<bb>" + Calendar.getInstance().get(Calendar.YEAR) + "<ccc>" + (Calendar.getInstance().get(Calendar.MONTH)+1))
        Log.e("xxx", "<ddd>" + Calendar.getInstance().get(Calendar.YEAR) + (Calendar.getInstance().get(Calendar.MONTH) + 1))
        // The spinner month is 1-based, so it is compared with Calendar.MONTH plus one, and the
        // year must match as well.
        if (year == Calendar.getInstance().get(Calendar.YEAR) && month == Calendar.getInstance().get(Calendar.MONTH)+1){
            /**
             * 当前月份
             * 开始时间
             */
            val c = Calendar.getInstance()
            c.set(Calendar.YEAR, year)
            // Calendar.MONTH is 0-based, so setting it to the 1-based month lands on the following
            // month: month 3 gives April 1, and month 12 rolls over to January 1 of the next year.
            c.set(Calendar.MONTH, month)
            c.set(Calendar.DAY_OF_MONTH, 1)
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            // Stepping back one day gives the last day of the selected month, such as March 31 or
            // December 31, so even December keeps the right year.
            c.add(Calendar.DATE, -1)
            val beginTime = c.time
            // Resetting the day to 1 yields the first day of the selected month, which becomes the
            // start date.
            c.set(Calendar.DAY_OF_MONTH, 1)
            var month = c.time
            // The start day prints as yyyy-MM-dd, zero-padded like the end below.
            activity.startDate = SimpleDateFormat("yyyy-MM-dd").format(month)
            // the current month ends today
            activity.endDate = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)
            cn.weldavik.e.activity.PassageActivity.loadPassRecords(activity,activity.cardId, activity.startDate, activity.endDate)
        }else{
            /**
             * 非当前月份
             * 开始时间
             */
            val c = Calendar.getInstance()
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month)
            c.set(Calendar.DAY_OF_MONTH, 1)
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            c.add(Calendar.DATE, -1)
            val beginTime = c.time
            c.set(Calendar.DAY_OF_MONTH, 1)
            val time = c.time
            activity.startDate  = SimpleDateFormat("yyyy-MM-dd").format(time)
            /**
             * 非当前月份
             * 结束时间
             */
            val c2 = Calendar.getInstance()
            c2.set(Calendar.YEAR, year)
            c2.set(Calendar.MONTH, month)
            c2.set(Calendar.DAY_OF_MONTH, 1)
            c2.set(Calendar.HOUR_OF_DAY, 23)
            c2.set(Calendar.MINUTE, 59)
            c2.set(Calendar.SECOND, 59)
            // The same shift and step back give the selected month's last day; the time set above
            // does not show in the yyyy-MM-dd output.
            c2.add(Calendar.DATE, -1)
            val endTime = c2.time
            c2.set(Calendar.DAY_OF_MONTH, 1)
            c2.time
            // endTime was captured before the day was reset to 1, so endDate stays the month's
            // last day.
            activity.endDate = SimpleDateFormat("yyyy-MM-dd").format(endTime)
            cn.weldavik.e.activity.PassageActivity.loadPassRecords(activity,activity.cardId, activity.startDate, activity.endDate)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
