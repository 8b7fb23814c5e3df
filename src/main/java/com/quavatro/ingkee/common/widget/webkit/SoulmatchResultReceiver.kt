/*
 * Turns a ResultReceiver callback into a lambda that never gets a null Bundle.
 */
package com.quavatro.ingkee.common.widget.webkit

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

class SoulmatchResultReceiver(result: (Int, Bundle) -> Unit) : ResultReceiver(Handler()) {

    @JvmField
    val resultHandler: (Int, Bundle) -> Unit = result

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // Missing data becomes Bundle.EMPTY.
        resultHandler(resultCode, resultData ?: Bundle.EMPTY)
    }

}
