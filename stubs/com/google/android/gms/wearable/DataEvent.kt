/*
 * Stand-in for Google Play services' DataEvent (the data layer, which no machine here has): one
 * change of a data item.
 */
package com.google.android.gms.wearable

class DataEvent internal constructor(val type: Int, val dataItem: DataItem) {
    companion object {
        const val TYPE_CHANGED = 1
    }
}
