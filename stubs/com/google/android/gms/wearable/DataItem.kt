/*
 * Stand-in for Google Play services' DataItem (the data layer, which no machine here has): a
 * stored item, addressed by wear://<node>/<path>.
 */
package com.google.android.gms.wearable

import android.net.Uri

class DataItem internal constructor(val uri: Uri, internal val dataMap: DataMap)
