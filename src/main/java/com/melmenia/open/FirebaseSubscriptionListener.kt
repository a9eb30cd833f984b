/*
 * Logs under the "Firebase" tag whether the completed task succeeded or failed, and takes no other
 * action.
 */
package com.melmenia.open

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object FirebaseSubscriptionListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        Log.d("Firebase", if (task.isSuccessful) "Subscription Successful" else "subscription failed")
    }

}
