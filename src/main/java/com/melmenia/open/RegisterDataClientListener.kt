/*
 * When a Void task completes, logs a fixed message under the tag of the engine's watchFace.
 */
package com.melmenia.open

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class RegisterDataClientListener(val engine: MyWatchFace.Engine):
    OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        Log.i(engine.watchFace.TAG, "added listener successfully")
    }
}
