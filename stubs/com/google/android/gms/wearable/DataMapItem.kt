/*
 * Stand-in for Google Play services' DataMapItem (the data layer, which no machine here has): a
 * data item read back as a DataMap.
 */
package com.google.android.gms.wearable

class DataMapItem private constructor(val dataMap: DataMap) {
    companion object {
        @JvmStatic
        fun fromDataItem(dataItem: DataItem) = DataMapItem(DataMap().apply { putAll(dataItem.dataMap) })
    }
}
