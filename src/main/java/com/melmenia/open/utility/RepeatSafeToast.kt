/*
 * Shows long toasts but drops a repeat of the same string resource or message shown within the
 * last 3500 ms, keyed by id or text.
 */
package com.melmenia.open.utility

import android.content.Context
import android.widget.Toast

object RepeatSafeToast {
    private val lastShown = HashMap<Any,Long>()

    private var DURATION = 3500

    private fun isRecent(obj:Any):Boolean{
        lastShown[obj]?.let {
            // Example: shown at 1000 ms, a repeat at 4500 ms is suppressed, and one at 4501 ms
            // shows.
            return it + DURATION >= System.currentTimeMillis()
        }
        return false
    }

    @Synchronized
    fun show(context: Context, stringId: Int) {
        if(isRecent(stringId)) return
        Toast.makeText(context, stringId, Toast.LENGTH_LONG).show()
        lastShown[stringId] = System.currentTimeMillis()
    }

    @Synchronized
    fun show(context: Context, msg: String) {
        if(isRecent(msg)) return
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        lastShown[msg] = System.currentTimeMillis()
    }
}
