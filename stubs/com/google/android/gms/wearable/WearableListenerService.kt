/*
 * Stand-in for Google Play services' WearableListenerService (the data layer, which no machine here
 * has). DataClient binds the app's service for each change, hands it the events and lets it go.
 */
package com.google.android.gms.wearable

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

abstract class WearableListenerService : Service() {

    override fun onBind(intent: Intent?): IBinder = Binder()

    open fun onDataChanged(dataEventBuffer: DataEventBuffer?) {
    }

    internal fun deliver(context: Context, events: DataEventBuffer) {
        attachBaseContext(context)
        onCreate()
        onDataChanged(events)
        onDestroy()
    }
}
