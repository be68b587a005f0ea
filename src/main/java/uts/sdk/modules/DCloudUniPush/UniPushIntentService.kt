/*
 * The push SDK calls these overrides with no guaranteed order. Each override looks up the current
 * UserPushAction and forwards the event, dropping it when no action is set. Nothing is queued
 * here, so events that arrive before setPushAction are lost. The two notification events share one
 * JSON form built by notificationText.
 */
package uts.sdk.modules.DCloudUniPush

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import io.dcloud.uts.JSON
import io.dcloud.uts._uO

/**
 * 个推消息接收服务：each event of the push SDK goes on to the held UserPushAction. A transmitted message's
 * payload goes on as its text, a notification as JSON text with its title and content.
 */
open class UniPushIntentService : GTIntentService() {
	override fun onReceiveServicePid(context: Context, pid: Int) {
		PushActionHolder.getPushAction()?.onReceiveServicePid(pid)
	}

	override fun onReceiveClientId(context: Context, clientid: String) {
		PushActionHolder.getPushAction()?.onReceiveClientId(clientid)
	}

	override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
		// A message without payload bytes is dropped before the action is looked up.
		val payload = msg.payload ?: return
		PushActionHolder.getPushAction()?.onReceiveMessageData(String(payload, Charsets.UTF_8))
	}

	override fun onReceiveOnlineState(context: Context, online: Boolean) {
		PushActionHolder.getPushAction()?.onReceiveOnlineState(online)
	}

	override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
		PushActionHolder.getPushAction()?.onReceiveCommandResult(cmdMessage)
	}

	/**
	 * Arrived and clicked events carry the same JSON form, so one parser handles both.
	 */
	override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
		PushActionHolder.getPushAction()?.onNotificationMessageArrived(notificationText(msg))
	}

	override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
		PushActionHolder.getPushAction()?.onNotificationMessageClicked(notificationText(msg))
	}

	/**
	 * Carries only title and content; for example, title "Hi" and content "Sale" give
	 * {"title":"Hi","content":"Sale"}.
	 */
	private fun notificationText(msg: GTNotificationMessage): String =
		JSON.stringify(_uO("title" to msg.title, "content" to msg.content))!!
}

/**
 * 推送服务：the service the push SDK runs in, declared in the manifest.
 */
open class UniPushService : Service() {
	/**
	 * Returning null refuses every bind.
	 */
	override fun onBind(intent: Intent?): IBinder? = null
}
