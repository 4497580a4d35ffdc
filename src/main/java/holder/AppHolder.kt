package holder

import cn.weldavik.e.config.MyAPP

/** Holds the running application, set once by MyAPP.onCreate (AppHolder.Holder.instance.app). */
class AppHolder private constructor() {

    var app: MyAPP? = null

    object Holder {
        val instance = AppHolder()
    }
}
