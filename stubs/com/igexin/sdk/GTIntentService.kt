// Stand-in for the push SDK's GTIntentService (com.igexin.sdk, not served): the service an app extends to get
// the push service's events. Nothing here produces events; whoever plays the push service calls the callbacks.
package com.igexin.sdk

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

abstract class GTIntentService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    abstract fun onReceiveServicePid(context: Context, pid: Int)
    abstract fun onReceiveClientId(context: Context, clientid: String)
    abstract fun onReceiveMessageData(context: Context, msg: GTTransmitMessage)
    abstract fun onReceiveOnlineState(context: Context, online: Boolean)
    abstract fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage)
    abstract fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage)
    abstract fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage)
}
