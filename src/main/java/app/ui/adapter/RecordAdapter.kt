/*
 * Binds paged record lists, where the constructor's viewType picks both the row layout and the
 * model each row expects: 0 for activation records, 2 for recharge records, and 1, 3 or any other
 * value for vehicle records. It implements LoadMoreModule so the base adapter can offer load-more
 * paging on these lists. Vehicle rows go to a second convert overload, which fills the plate,
 * phone and card texts and loads a status icon through Coil. With viewType 1 it also shows or
 * hides an extra panel. Tag, card and phone numbers pass through CardUtil.maskMiddle before they
 * are shown.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.weldavik.e.R
import cn.weldavik.e.model.ActivateRecordDataRecords
import cn.weldavik.e.model.RechargeRecordDataRecords
import cn.weldavik.e.model.VehicleListDataRecords
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.reader.CardUtil
import coil.Coil
import coil.request.ImageRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class RecordAdapter(val viewType: Int) : BaseQuickAdapter<Any, BaseViewHolder>(
    when (viewType) {
        1 -> R.layout.adapter_item_records_record
        2 -> R.layout.adapter_item_records_recharge
        3 -> R.layout.adapter_item_records_vehicle_information
        else -> R.layout.adapter_item_records_active
    }
), LoadMoreModule {
    // Each branch casts data to its type's model, so a list holding another model throws
    // ClassCastException during binding.
    override fun convert(holder: BaseViewHolder, data: Any) {
        when (viewType) {
            0 -> {
                val activate = data as ActivateRecordDataRecords
                holder.setText(R.id.itemRecordsActivePlateNo, activate.plateNumber)
                    .setText(R.id.itemRecordsActiveDate, activate.upDate)
                // The tag number passes counts 4 and 4 to maskMiddle, the same counts used for
                // card numbers; phone numbers use 3 and 4.
                holder.setText(
                    R.id.itemTvCardId,
                    "标签sn：" + CardUtil.maskMiddle(activate.obuId, 4, 4)
                )
            }
            1 -> {
                // The cast gives the argument the static type VehicleListDataRecords, so Kotlin
                // picks the more specific overload below rather than recursing into this method.
                convert(holder, data as VehicleListDataRecords)
            }
            2 -> {
                val recharge = data as RechargeRecordDataRecords
                // Only state 1 picks the first label; every other value, unknown ones included,
                // gets the second.
                if (recharge.state == 1) {
                    holder.setText(R.id.itemRecordsRechargeCircle, "已圈存")
                } else {
                    holder.setText(R.id.itemRecordsRechargeCircle, "未圈存")
                }
                holder.setText(
                    R.id.itemTvCardId,
                    "ETC卡号：${CardUtil.maskMiddle(recharge.cardId, 4, 4)}"
                )
                    .setText(R.id.itemRecordsActiveDate, recharge.rechargeCreateTime)
                // The amount is widened to Long and formatted by CardUtil's fenToYuan before the
                // prefix is added.
                holder.setText(
                    R.id.itemRecordsRechargeAmount,
                    "充值金额：" + CardUtil.getInstance().fenToYuan(recharge.rechargeAmount.toLong())
                )
            }

            else -> {
                convert(holder, data as VehicleListDataRecords)
            }
        }
    }

    // Both branches set the same plate, phone and card texts and the same status icon; only
    // viewType 1 also reads and toggles the view with id active.
    fun convert(helper: BaseViewHolder, item: VehicleListDataRecords) {

        when (viewType) {
            1 -> {
                helper.setText(
                    R.id.itemTvPlate,
                    item.plateNumber + "  " + when (item.plateColor) {
                        // Codes 8 and 10 are missing here as well, so they and any unknown code
                        // use the else label.
                        0 -> "蓝色"
                        1 -> "黄色"
                        2 -> "黑色"
                        3 -> "白色"
                        4 -> "渐变绿色"
                        5 -> "黄绿双拼色"
                        6 -> "蓝白渐变色"
                        7 -> "临时牌照"
                        9 -> "未确定"
                        11 -> "绿色"
                        12 -> "红色"
                        else -> "不确定"
                    }
                ).setText(
                    R.id.itemTvPhone,
                    "手机号：${CardUtil.maskMiddle(item.mobile, 3, 4)}"
                )
                    .setText(
                        R.id.itemTvCardId,
                        "ETC卡号：${CardUtil.maskMiddle(item.etcNo, 4, 4)}"
                    )

                val linearLayout: LinearLayout = helper.getView(R.id.active)
                val imageView: ImageView = helper.getView(R.id.itemIvState)

                // A carStatus of 1 selects the stop icon and shows the panel; any other value
                // selects the move icon and hides it.
                if (item.carStatus == 1) {
                    // Coil loads the drawable resource asynchronously into imageView, using the
                    // image loader for the view's context.
                    Coil.imageLoader(imageView.context).enqueue(
                        ImageRequest.Builder(imageView.context).apply {
                            data(R.drawable.status_stop)
                            target(imageView)
                        }.build()
                    )
                    linearLayout.visibility = View.VISIBLE
                } else {
                    Coil.imageLoader(imageView.context).enqueue(
                        ImageRequest.Builder(imageView.context).apply {
                            data(R.drawable.status_move)
                            target(imageView)
                        }.build()
                    )
                    // INVISIBLE rather than GONE keeps the panel's space, so the row height is the
                    // same in either state.
                    linearLayout.visibility = View.INVISIBLE
                }
            }


            else -> {
                // This branch serves type 3 and any unlisted type, with no panel toggle.
                helper.setText(
                    R.id.itemTvPlate,
                    item.plateNumber + "  " + when (item.plateColor) {
                        0 -> "蓝色"
                        1 -> "黄色"
                        2 -> "黑色"
                        3 -> "白色"
                        4 -> "渐变绿色"
                        5 -> "黄绿双拼色"
                        6 -> "蓝白渐变色"
                        7 -> "临时牌照"
                        9 -> "未确定"
                        11 -> "绿色"
                        12 -> "红色"
                        else -> "不确定"
                    }
                ).setText(
                    R.id.itemTvPhone,
                    "手机号：${CardUtil.maskMiddle(item.mobile, 3, 4)}"
                )
                    .setText(
                        R.id.itemTvCardId,
                        "ETC卡号：${CardUtil.maskMiddle(item.etcNo, 4, 4)}"
                    )

                val imageView: ImageView = helper.getView(R.id.itemIvState)

                // The same rule as above sets the icon: only 1 gets the stop drawable.
                if (item.carStatus == 1) {
                    Coil.imageLoader(imageView.context).enqueue(
                        ImageRequest.Builder(imageView.context).apply {
                            data(R.drawable.status_stop)
                            target(imageView)
                        }.build()
                    )
                } else {
                    Coil.imageLoader(imageView.context).enqueue(
                        ImageRequest.Builder(imageView.context).apply {
                            data(R.drawable.status_move)
                            target(imageView)
                        }.build()
                    )
                }

            }
        }
    }
}
