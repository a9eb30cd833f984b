/*
 * Stand-in for Google Play services' Wearable entry point (the data layer, which no machine here
 * has). See DataClient for what it does.
 */
package com.google.android.gms.wearable

import android.content.Context
import com.google.android.gms.common.api.Api
import java.util.WeakHashMap

object Wearable {
    @JvmField
    val API = Api("Wearable.API")

    private val dataClients = WeakHashMap<Context, DataClient>()

    /** One data layer per application, as Play services keeps one per device. */
    @JvmStatic
    fun getDataClient(context: Context): DataClient = synchronized(dataClients) {
        dataClients.getOrPut(context.applicationContext) { DataClient(context.applicationContext) }
    }
}
