/*
 * Lets the user pick one card action from a small dialog and opens the matching screen. The menu
 * type sets the title text and, for each of the three rows, which of two activities opens. Each
 * row starts its screen and closes the dialog, and cancel only closes it.
 */
package fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.weldavik.e.R
import cn.weldavik.e.activity.AgainNFCRechargeActivity
import cn.weldavik.e.activity.AgainTerminalRechargeActivity
import cn.weldavik.e.activity.NFCQueryBalanceActivity
import cn.weldavik.e.activity.NFCRechargeActivity
import cn.weldavik.e.activity.TerminalQueryBalanceActivity
import cn.weldavik.e.activity.TerminalRechargeActivity

/**
 * The home screen's card menu (MainClickListener 4/5): type 0 offers the NFC screens, 1 the
 * Bluetooth terminal's: balance, recharge and re-load (圈存).
 */
class ChoiceDialog() : DialogFragment() {

    /** [type] is kept in the arguments, so the dialog that the framework rebuilds (rotation) keeps its menu. */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read on every use; with no arguments, as after the no-argument constructor, it falls back to
     * 0, the NFC menu.
     */
    private val type get() = arguments?.getInt("type") ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_choice, container, false)
        // Any type other than 0 gets the terminal title and screens, not just 1.
        view.findViewById<TextView>(R.id.tv_choice_title).text = if (type == 0) "NFC" else "设备"
        view.findViewById<TextView>(R.id.tv_query_balance).setOnClickListener {
            open(if (type == 0) NFCQueryBalanceActivity::class.java else TerminalQueryBalanceActivity::class.java)
        }
        view.findViewById<TextView>(R.id.tv_recharge).setOnClickListener {
            open(if (type == 0) NFCRechargeActivity::class.java else TerminalRechargeActivity::class.java)
        }
        view.findViewById<TextView>(R.id.tv_reload).setOnClickListener {
            open(if (type == 0) AgainNFCRechargeActivity::class.java else AgainTerminalRechargeActivity::class.java)
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        return view
    }

    private fun open(screen: Class<*>) {
        // requireContext throws if the dialog is no longer attached; the dialog is dismissed only
        // after the screen is started.
        startActivity(Intent(requireContext(), screen))
        dismiss()
    }
}
