/*
 * Stand-in for Google Play services' GoogleApiClient (the served one comes with Play services'
 * own client library, which this data-layer stand-in replaces): builds a client from its
 * connection callbacks and APIs. Nothing here connects it.
 */
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult

/** An API that a client can be built with, such as Wearable.API. */
class Api(val name: String)

class GoogleApiClient private constructor(
    private val context: Context,
    private val apis: List<Api>,
    private val connectionCallbacks: List<ConnectionCallbacks>,
    private val connectionFailedListeners: List<OnConnectionFailedListener>
) {

    interface ConnectionCallbacks {
        fun onConnected(bundle: Bundle?)
        fun onConnectionSuspended(cause: Int)
    }

    fun interface OnConnectionFailedListener {
        fun onConnectionFailed(result: ConnectionResult)
    }

    class Builder(private val context: Context) {
        private val apis = ArrayList<Api>()
        private val callbacks = ArrayList<ConnectionCallbacks>()
        private val failedListeners = ArrayList<OnConnectionFailedListener>()

        fun addApi(api: Api) = apply { apis.add(api) }
        fun addConnectionCallbacks(callbacks: ConnectionCallbacks) = apply { this.callbacks.add(callbacks) }
        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener) =
            apply { failedListeners.add(listener) }

        fun build() = GoogleApiClient(context, apis, callbacks, failedListeners)
    }
}
