/*
 * Stand-in for Google Play services' PutDataMapRequest (the data layer, which no machine here
 * has): a DataMap to be put on a path.
 */
package com.google.android.gms.wearable

class PutDataMapRequest private constructor(private val path: String) {
    val dataMap = DataMap()

    fun asPutDataRequest() = PutDataRequest(path, DataMap().apply { putAll(dataMap) })

    companion object {
        @JvmStatic
        fun create(path: String) = PutDataMapRequest(path)
    }
}
