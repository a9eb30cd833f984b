/*
 * Holds one dim-screen wake lock and re-acquires it either with a timeout or indefinitely, first
 * releasing it if held. A companion instance is created once from the first PowerManager passed.
 */
package com.melmenia.open.utility

import android.os.PowerManager
import android.util.Log

class WakeLockManager private constructor(private val powerManager: PowerManager) {
    private val TAG = this.javaClass.simpleName
    private val wakeLock: PowerManager.WakeLock =
        powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "manager: WatchFaceWakelockTag")


    fun setWatch(sec: Int) {
        releaseWakeLock()
        // sec is in seconds, so 5 becomes 5000 ms, while -1 maps to a 10 ms timeout.
        wakeLock.acquire((if (sec == -1) 10 else sec * 1000).toLong())
    }

    fun keepScreenOn() {
        releaseWakeLock()
        wakeLock.acquire()
    }

    fun releaseWakeLock() {
        if (wakeLock.isHeld) {
            wakeLock.release()
            Log.i(TAG, "Wake lock releasing")
        }
    }

    companion object {
        private var wakeLockManager: WakeLockManager? = null
        fun getInstance(powerManager: PowerManager): WakeLockManager {
            if (wakeLockManager == null)
                wakeLockManager = WakeLockManager(powerManager)
            return wakeLockManager as WakeLockManager
        }
    }
}
