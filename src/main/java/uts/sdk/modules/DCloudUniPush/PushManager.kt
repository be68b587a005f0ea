/*
 * One shared PushManager keeps three lists: messages stored per app id, and two queues of click
 * and receive messages waiting for a listener. Producers append to the queues, and consumeMessages
 * drains one queue as a single batch. createNotification posts a message, creates its channel
 * first when it is missing, and keeps a running notification id that also keys the tap intent.
 */
package uts.sdk.modules.DCloudUniPush

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray

/**
 * 推送消息管理：shows messages as notifications, keeps the messages of each app, and queues the click and
 * receive messages that arrived while no listener was registered.
 */
open class PushManager {
	companion object {
		/**
		 * The channel used when a message names none; it is created on demand with the app's label
		 * as its description.
		 */
		const val DEFAULT_CHANNEL_ID = "push_default"
		private var instance: PushManager? = null

		/**
		 * Creates the instance on the first call; later calls return the same one.
		 */
		fun getInstance(): PushManager {
			if (instance == null) {
				instance = PushManager()
			}
			return instance!!
		}
	}

	/**
	 * Messages are appended per appid, and this class never removes them.
	 */
	private val pushMessages = HashMap<String, UTSArray<PushMessage>>()
	private val needExecClickMessages = UTSArray<PushMessage>()
	private val needExecReceiveMessages = UTSArray<PushMessage>()
	/**
	 * The id of the last notification posted; it stays 0 until the first notification.
	 */
	private var notificationId = 0

	fun addPushMessage(appid: String, message: PushMessage) {
		pushMessages.getOrPut(appid) { UTSArray() }.add(message)
	}

	fun addNeedExecClickMessage(message: PushMessage) {
		needExecClickMessages.add(message)
	}

	fun addNeedExecReceiveMessage(message: PushMessage) {
		needExecReceiveMessages.add(message)
	}

	/**
	 * Hands the queued messages of the type ("click" or "receive") to the callback once and empties the queue.
	 */
	fun consumeMessages(type: String, callback: (messages: UTSArray<PushMessage>) -> Unit) {
		// Any type other than "click" or "receive" returns without calling the callback.
		val queue = if (type == "click") needExecClickMessages else if (type == "receive") needExecReceiveMessages else return
		if (queue.isEmpty()) {
			return
		}
		// The copy is handed over only after the queue is cleared, so messages added from inside
		// the callback wait for the next consume rather than being lost or repeated.
		val messages = UTSArray(queue)
		queue.clear()
		callback(messages)
	}

	/**
	 * Posts the message as a notification on its channel (the default one when it names none); tapping it
	 * opens the app with the payload. A message with cover replaces the notification posted before.
	 */
	fun createNotification(context: Context, message: PushMessage) {
		val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val channelId = message.channelId ?: DEFAULT_CHANNEL_ID
		val builder: Notification.Builder
		if (Build.VERSION.SDK_INT >= 26) {
			if (nm.getNotificationChannel(channelId) == null) {
				// Creating the channel here lets a message name a channel that nobody has set up
				// yet.
				PushChannelManager.getInstance().setPushChannel(SetPushChannelOptions(channelId = channelId, channelDesc = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()))
			}
			builder = Notification.Builder(context, channelId)
		} else {
			@Suppress("DEPRECATION")
			builder = Notification.Builder(context)
		}
		// Example: after ids 1 and 2 are posted, a cover message keeps 2 and replaces that
		// notification; the very first message gets id 1 even when it has cover.
		if (!message.cover || notificationId == 0) {
			notificationId++
		}
		val payload = message.payload
		val intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) ?: Intent()
		// A payload that is not a String is sent as JSON text, so the launched activity always
		// reads a string extra.
		intent.putExtra("payload", if (payload is String) payload else JSON.stringify(payload))
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		// The notification id is also the request code, so each notification keeps its own
		// PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras when a cover message reuses an
		// id.
		val pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
		val appIcon = context.getApplicationInfo().icon
		// Falls back to the system's default app icon when the app declares no icon.
		builder.setSmallIcon(if (appIcon != 0) appIcon else android.R.drawable.sym_def_app_icon)
			.setContentTitle(message.title)
			.setContentText(message.content)
			.setContentIntent(pendingIntent)
			.setAutoCancel(true)
		// icon is a file path; a file that cannot be decoded leaves the notification without a
		// large icon.
		message.icon?.let { BitmapFactory.decodeFile(it) }?.let { builder.setLargeIcon(it) }
		message.`when`?.let { builder.setWhen(it.toLong()).setShowWhen(true) }
		message.category?.let { builder.setCategory(it) }
		// A null sound also plays the default sound; only the exact string "none" makes the
		// notification silent.
		if (message.sound != "none") {
			@Suppress("DEPRECATION")
			builder.setDefaults(Notification.DEFAULT_SOUND)
		}
		nm.notify(notificationId, builder.build())
	}
}
