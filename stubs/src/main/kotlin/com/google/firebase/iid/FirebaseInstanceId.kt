/*
 * Stands in for Firebase Instance ID (com.google.firebase:firebase-iid), which the Mixpanel library
 * calls when it starts (MixpanelFCMMessagingService.init) and which no registry reachable here
 * serves. Only what Mixpanel calls: FirebaseInstanceId.getInstance().getInstanceId(), completing
 * with an id made once per process and a push token derived from it (no push server is reached).
 */
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

interface InstanceIdResult {
    fun getId(): String
    fun getToken(): String
}

class FirebaseInstanceId private constructor() {
    private val id = UUID.randomUUID().toString()

    fun getInstanceId(): Task<InstanceIdResult> = Tasks.forResult(object : InstanceIdResult {
        override fun getId() = id
        override fun getToken() = "local:" + id.replace("-", "")
    })

    companion object {
        private val shared by lazy { FirebaseInstanceId() }

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = shared
    }
}
