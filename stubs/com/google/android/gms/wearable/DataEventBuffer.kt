/*
 * Stand-in for Google Play services' DataEventBuffer (the data layer, which no machine here has):
 * the changes delivered in one call.
 */
package com.google.android.gms.wearable

class DataEventBuffer internal constructor(private val events: List<DataEvent>) : Iterable<DataEvent> {
    override fun iterator() = events.iterator()
}
