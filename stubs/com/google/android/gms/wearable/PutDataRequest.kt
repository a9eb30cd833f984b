/*
 * Stand-in for Google Play services' PutDataRequest (the data layer, which no machine here has):
 * what DataClient.putDataItem stores on a path.
 */
package com.google.android.gms.wearable

class PutDataRequest internal constructor(val path: String, internal val dataMap: DataMap)
