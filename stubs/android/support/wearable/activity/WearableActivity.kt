/*
 * Stand-in for the Wearable Support Library's WearableActivity, which no registry serves. Keeping
 * an activity on screen in ambient mode is the watch's part; this host has no ambient mode, so the
 * activity simply stays as it is.
 */
package android.support.wearable.activity

import android.app.Activity

open class WearableActivity : Activity() {

    fun setAmbientEnabled() {
    }
}
