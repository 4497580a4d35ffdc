package cn.weldavik.e

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.IsoDep
import android.os.Bundle
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep
import standin.NfcCard

/**
 * Robolectric glue for the stand-in card (stubs/standin/NfcCard): an IsoDep whose transceive is
 * answered by the card held to the phone, and the tap that hands the card's Tag to a screen
 * through NFC foreground dispatch. Use with @Config(shadows = [ShadowCardIsoDep::class]).
 */
@Implements(IsoDep::class)
class ShadowCardIsoDep : ShadowIsoDep() {
    private var tag: Tag? = null

    @Implementation
    override fun __constructor__(tag: Tag?) {
        this.tag = tag
    }

    @Implementation
    override fun transceive(data: ByteArray): ByteArray {
        check(isConnected()) { "Call connect() first!" }
        val card = NfcField.cards[String(tag!!.id)]
        if (card == null || !card.present) throw TagLostException("Tag was lost.")
        return card.transceive(data)
    }
}

object NfcField {
    val cards = HashMap<String, NfcCard>()

    /** The Tag the phone sees for this card (ISO-DEP technology). */
    fun tag(card: NfcCard): Tag {
        cards[card.number] = card
        return Tag.createMockTag(card.number.toByteArray(), intArrayOf(3), arrayOf(Bundle()), 0L)
    }

    /** Holds the card to the phone while the screen is in front: the system delivers the tag. */
    fun <T : Activity> tap(screen: ActivityController<T>, card: NfcCard) {
        val adapter = NfcAdapter.getDefaultAdapter(screen.get())
        check(shadowOf(adapter).enabledActivity === screen.get()) { "foreground dispatch is off" }
        screen.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(card)))
    }
}
