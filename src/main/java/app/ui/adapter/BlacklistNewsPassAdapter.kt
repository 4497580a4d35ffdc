/*
 * Binds one of three record kinds into a list row, with the constructor's viewType choosing both
 * the row layout and how convert casts and fills each item. Type 0 shows blacklist entries, 1 news
 * items and 2 vehicle passes, so every item given to the adapter must be of the class that matches
 * its type or the cast throws.
 */
package app.ui.adapter

import android.text.Html
import cn.weldavik.e.R
import cn.weldavik.e.model.NewsDataRecords
import cn.weldavik.e.model.VehicleBlackData
import cn.weldavik.e.model.VehiclePassData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BlacklistNewsPassAdapter(val viewType: Int) : BaseQuickAdapter<Any, BaseViewHolder>(
    when (viewType) {
        1 -> R.layout.adapter_item_news
        2 -> R.layout.adapter_item_pass
        else -> R.layout.adapter_item_blacklist
    }
) {
    // Each item is cast to the model of this adapter's type, so one adapter can never mix record
    // kinds in one list.
    override fun convert(holder: BaseViewHolder, data: Any) {
        when (viewType) {
            0 -> {
                val black = data as VehicleBlackData
                holder.setText(
                    R.id.itemTvCardId,
                    "ETC卡号：" + black.cardId
                ).setText(R.id.itemTvForfeitType, black.blacklistReason)
                    .setText(R.id.itemTvTime, black.createTime)
            }
            1 -> {
                val news = data as NewsDataRecords
                // The news body goes through Html.fromHtml, so markup in it shows as styled text
                // rather than raw tags.
                holder.setText(R.id.newsListTvTitle, news.title)
                    .setText(R.id.newsListTvContent, Html.fromHtml(news.content))
                    .setText(R.id.newsListTvDate, news.updateTime)
            }
            else -> {
                val pass = data as VehiclePassData
                // The toll amount is appended to its prefix as stored, with no number formatting.
                holder.setText(R.id.passTvEntry, "入口名称:    " + pass.entryName)
                    .setText(R.id.passTvOut, "出口名称:    " + pass.exitName)
                    .setText(R.id.passTvPay, "通行金额:    ￥" + pass.tollReceivable)
                    .setText(R.id.passTvIn, pass.exitTime)
            }
        }
    }
}
