// Stand-in for the push SDK's PushManager (com.igexin.sdk, not served). The real SDK connects the device to
// the push service, which then assigns a client id and sends messages to the app's intent service. This
// stand-in connects nowhere and assigns no client id: events come from whoever calls the intent service.
package com.igexin.sdk

import android.content.Context

open class PushManager private constructor() {
    open fun initialize(context: Context) {
    }

    companion object {
        private val instance = PushManager()

        @JvmStatic
        fun getInstance(): PushManager = instance
    }
}
