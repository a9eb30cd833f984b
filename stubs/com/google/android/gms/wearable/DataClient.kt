/*
 * Stand-in for Google Play services' DataClient (the data layer, which no machine here has). It
 * keeps the items put in this application, and delivers each put that changes an item, on the main
 * thread, to the listeners added here and to the app's WearableListenerService that the manifest
 * declares for DATA_CHANGED on the item's path, as Play services binds it. A put that leaves an item
 * as it was delivers nothing.
 */
package com.google.android.gms.wearable

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DataClient internal constructor(private val context: Context) {

    interface OnDataChangedListener {
        fun onDataChanged(dataEvents: DataEventBuffer)
    }

    private val items = HashMap<String, DataItem>()
    private val listeners = ArrayList<OnDataChangedListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun putDataItem(request: PutDataRequest): Task<DataItem> {
        val item = DataItem(Uri.parse("wear://$LOCAL_NODE${request.path}"), request.dataMap)
        val changed = synchronized(items) { items.put(request.path, item)?.dataMap != item.dataMap }
        if (changed) mainHandler.post { deliver(DataEvent(DataEvent.TYPE_CHANGED, item)) }
        return Tasks.forResult(item)
    }

    fun addListener(listener: OnDataChangedListener): Task<Void> {
        synchronized(listeners) { listeners.add(listener) }
        return Tasks.forResult<Void>(null)
    }

    fun removeListener(listener: OnDataChangedListener): Task<Boolean> =
        Tasks.forResult(synchronized(listeners) { listeners.remove(listener) })

    private fun deliver(event: DataEvent) {
        synchronized(listeners) { listeners.toList() }.forEach {
            it.onDataChanged(DataEventBuffer(listOf(event)))
        }
        val intent = Intent(DATA_CHANGED, event.dataItem.uri).setPackage(context.packageName)
        for (resolved in context.packageManager.queryIntentServices(intent, 0)) {
            val service = context.classLoader.loadClass(resolved.serviceInfo.name)
                .getDeclaredConstructor().newInstance() as WearableListenerService
            service.deliver(context, DataEventBuffer(listOf(event)))
        }
    }

    companion object {
        private const val LOCAL_NODE = "local"
        private const val DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED"
    }
}
