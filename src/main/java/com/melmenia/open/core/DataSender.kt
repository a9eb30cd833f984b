/*
 * Publishes a DataMap to the Wear data layer on its own thread: the constructor captures the path,
 * map and Context, and start() runs run(), which builds a put request under that path and hands it
 * to the DataClient.
 */
package com.melmenia.open.core

import android.content.Context
import android.util.Log

import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable

class DataSender(private var path: String,
                 private var dataMap: DataMap,
                 private val context: Context) : Thread() {

    val TAG = javaClass.simpleName

    override fun run() {

        Log.e(TAG, "sending data... $dataMap")
        sendDataMap(path, dataMap)
    }

    private fun sendDataMap(path: String, dataMap: DataMap) {


        val putDataMapRequest = PutDataMapRequest.create(path)
        // The given entries are copied into the request's own fresh map, not sent as the same
        // object.
        putDataMapRequest.dataMap.putAll(dataMap)
        val putDataRequest = putDataMapRequest.asPutDataRequest()

        val putDataTask = Wearable.getDataClient(context).putDataItem(putDataRequest)

        // The Task completes later, and its outcome only reaches the log, so the caller never
        // learns whether the sync succeeded.
        putDataTask.addOnSuccessListener {
            Log.i(TAG, "DataMap sync successful")
        }.addOnFailureListener {
            Log.e(TAG, "DataMap sync failed")
        }

    }

}
