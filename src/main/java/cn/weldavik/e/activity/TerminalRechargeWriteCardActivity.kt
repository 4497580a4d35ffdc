/*
 * Shows the details of a card about to be recharged over NFC and offers a confirm button. onCreate
 * reads card id, plate number, plate colour code and balance from the launching intent into public
 * fields, logs them, then fills the views: a masked card id, the plate, a colour name chosen by
 * code, and the balance with a ¥ sign. The button's click is handed to ActivityClickListener,
 * which gets this activity.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import app.ble.TextBuilder
import app.callbacks.ActivityClickListener
import app.callbacks.StringLogHelper
import app.reader.CardUtil
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity

class TerminalRechargeWriteCardActivity : BaseActivity() {
    /**
     * These four public fields start empty and are set once in onCreate, before any view is
     * filled.
     */
    var cardId: String = ""
    var licenseNo: String = ""
    var licenseColor: String = ""
    var balance: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terminal_recharge_write_card)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitleTextView: TextView = findViewById(R.id.tv_title)
        setupToolbar(toolbar, toolbarTitleTextView, "NFC充值")

        // Every extra is required: !! throws NullPointerException when the intent lacks one, so
        // callers must put all four under these exact keys, the balance under "balace".
        cardId = intent.getStringExtra("cardId")!!
        licenseNo = intent.getStringExtra("licenseNo")!!
        licenseColor = intent.getStringExtra("licenseColor")!!
        balance = intent.getStringExtra("balace")!!

        StringLogHelper.appendAndLog(TextBuilder.create("<cardId>").append(cardId).append("<licenseNo>").append(licenseNo).append("licenseColor").append(licenseColor).append("balace"), balance, "xxx")

        // cardId keeps the full value; only the text view gets the masked form from maskMiddle.
        findViewById<TextView>(R.id.tv_cardId).text = CardUtil.maskMiddle(cardId, 4, 4)
        findViewById<TextView>(R.id.tv_licenseNo).text = licenseNo

        // Plate colour code to display name
        val tvLicenseColor: TextView = findViewById(R.id.tv_licenseColor)
        // toInt throws NumberFormatException on a non-numeric code; numeric codes not listed, such
        // as 8 or 10, fall to else.
        tvLicenseColor.text = when (licenseColor.toInt()) {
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

        // The balance string is shown as received, with no parsing, so "12.50" displays as
        // "¥12.50".
        findViewById<TextView>(R.id.tv_balace).text = "¥${balance}"

        findViewById<AppCompatButton>(R.id.appcompatbuttonB).text = resources.getString(R.string.confirm_receipt)
        findViewById<AppCompatButton>(R.id.appcompatbuttonB).setOnClickListener(ActivityClickListener(this@TerminalRechargeWriteCardActivity))
    }
}
