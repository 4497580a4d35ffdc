package obu.model

import android.os.Message
import cn.weldavik.e.config.MyAPP

/*
 * What the OBU read tasks (app.etc.obu.CardConnectTask, obu2.EtcConnectTask, app.qf.ObuConnectTask)
 * post to their screen's handler. A read that went [ok] fills its holder, makes it the app's and
 * sets what (card 111, OBU system info 11111); obj is then [done], else [failed] with what 0.
 */

internal fun Message.cardRead(ok: Boolean, card: CardInfoHolder, done: String, failed: String, fill: CardInfoHolder.() -> Unit) {
    if (ok) {
        card.fill()
        MyAPP.app.cardInfoHolder = card
        what = 111
    }
    obj = if (ok) done else failed
}

internal fun Message.obuRead(ok: Boolean, obu: ObuInfo, done: String, failed: String, fill: ObuInfo.() -> Unit) {
    if (ok) {
        obu.fill()
        MyAPP.app.obuInfo = obu
        what = 11111
    }
    obj = if (ok) done else failed
}
