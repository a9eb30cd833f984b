/*
 * Stand-in for Google Play services' DataMap (the data layer, which no machine here has): the
 * key-value content of a data item.
 */
package com.google.android.gms.wearable

class DataMap {
    private val values = HashMap<String, Any?>()

    fun putInt(key: String, value: Int) {
        values[key] = value
    }

    fun getInt(key: String): Int = values[key] as? Int ?: 0

    fun putString(key: String, value: String?) {
        values[key] = value
    }

    fun getString(key: String): String? = values[key] as? String

    fun putAll(dataMap: DataMap) {
        values.putAll(dataMap.values)
    }

    override fun equals(other: Any?) = other is DataMap && other.values == values

    override fun hashCode() = values.hashCode()

    override fun toString() = values.toString()
}
