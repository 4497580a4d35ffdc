/*
 * Pairs a nullable Android IsoDep handle with a nullable balace string, both starting as null.
 */
package cn.weldavik.e.model

import android.nfc.tech.IsoDep

class IsoDepData {
    var isodep: IsoDep? = null
    var balace: String? = null
}
