/*
 * Stand-in for the Wearable Support Library's ProviderInfoRetriever, which no registry serves. The
 * record of which provider was chosen for which slot is the system's; here it is `chosenProviders`,
 * which only the host fills, and it answers each asked id through the callback on the main thread.
 */
package android.support.wearable.complications

import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class ProviderInfoRetriever(context: Context, executor: Executor) {

    abstract class OnProviderInfoReceivedCallback {
        abstract fun onProviderInfoReceived(
            watchFaceComplicationId: Int,
            complicationProviderInfo: ComplicationProviderInfo?
        )
    }

    fun init() {
    }

    fun release() {
    }

    fun retrieveProviderInfo(
        callback: OnProviderInfoReceivedCallback,
        watchFaceComponent: ComponentName,
        vararg watchFaceComplicationIds: Int
    ) {
        Handler(Looper.getMainLooper()).post {
            for (id in watchFaceComplicationIds) {
                callback.onProviderInfoReceived(id, chosenProviders[Pair(watchFaceComponent, id)])
            }
        }
    }

    companion object {
        val chosenProviders = HashMap<Pair<ComponentName, Int>, ComplicationProviderInfo>()
    }
}
