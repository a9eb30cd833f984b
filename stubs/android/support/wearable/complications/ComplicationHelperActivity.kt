/*
 * Stand-in for the Wearable Support Library's ComplicationHelperActivity, which no registry serves.
 * The provider chooser is the system's part and this host has no providers, so the chooser ends
 * at once without a choice.
 */
package android.support.wearable.complications

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

class ComplicationHelperActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        const val EXTRA_WATCH_FACE_COMPONENT =
            "android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME"
        const val EXTRA_COMPLICATION_ID = "android.support.wearable.complications.EXTRA_COMPLICATION_ID"
        const val EXTRA_SUPPORTED_TYPES = "android.support.wearable.complications.EXTRA_SUPPORTED_TYPES"

        @JvmStatic
        fun createProviderChooserHelperIntent(
            context: Context,
            watchFace: ComponentName,
            watchFaceComplicationId: Int,
            vararg supportedTypes: Int
        ): Intent = Intent(context, ComplicationHelperActivity::class.java)
            .putExtra(EXTRA_WATCH_FACE_COMPONENT, watchFace)
            .putExtra(EXTRA_COMPLICATION_ID, watchFaceComplicationId)
            .putExtra(EXTRA_SUPPORTED_TYPES, supportedTypes)
    }
}
