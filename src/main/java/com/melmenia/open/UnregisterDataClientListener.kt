/*
 * When a Boolean task completes, logs a fixed removal message under the tag of the engine's
 * watchFace.
 */
package com.melmenia.open

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class UnregisterDataClientListener(val engine: MyWatchFace.Engine): OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        Log.i(engine.watchFace.TAG, "removed listener successfully")
    }

}
