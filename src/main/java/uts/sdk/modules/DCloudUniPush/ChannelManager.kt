/*
 * Creates and lists notification channels through one shared PushChannelManager. PushManager calls
 * setPushChannel to create a message's channel the first time that channel is missing. Both
 * methods read the app context from UTSAndroid, and both do nothing below API 26.
 */
package uts.sdk.modules.DCloudUniPush

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray

/**
 * 推送渠道管理器
 */
interface ChannelManager {
	fun setPushChannel(options: SetPushChannelOptions)
	fun getAllChannels(): UTSArray<String>
}

/**
 * Channels are the app's NotificationManager channels (API 26 and up; below there are none).
 * soundName names a sound in res/raw.
 */
open class PushChannelManager : ChannelManager {
	companion object {
		private var instance: PushChannelManager? = null

		/**
		 * Creates the instance on the first call and returns that same instance afterwards.
		 */
		fun getInstance(): PushChannelManager {
			if (instance == null) {
				instance = PushChannelManager()
			}
			return instance!!
		}
	}

	private fun notificationManager(): NotificationManager =
		UTSAndroid.getAppContext()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

	override fun setPushChannel(options: SetPushChannelOptions) {
		// Nothing is created and no error is raised.
		if (Build.VERSION.SDK_INT < 26) {
			return
		}
		val context = UTSAndroid.getAppContext()!!
		// Importance defaults to IMPORTANCE_DEFAULT when unset; a fractional Number is truncated
		// by toInt.
		val channel = NotificationChannel(options.channelId, options.channelDesc, options.importance?.toInt() ?: NotificationManager.IMPORTANCE_DEFAULT)
		options.enableLights?.let { channel.enableLights(it) }
		options.enableVibration?.let { channel.enableVibration(it) }
		options.lockscreenVisibility?.let { channel.setLockscreenVisibility(it.toInt()) }
		options.soundName?.let {
			// The extension is stripped before the lookup, so "ding.mp3" looks up the raw resource
			// "ding". A result of 0 means there is no such resource, and the channel keeps the
			// default sound.
			val sound = context.getResources().getIdentifier(it.substringBeforeLast('.'), "raw", context.getPackageName())
			if (sound != 0) {
				channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound), Notification.AUDIO_ATTRIBUTES_DEFAULT)
			}
		}
		// For an id that already exists, Android keeps the channel's sound, lights and vibration,
		// so these options only take effect when the channel is first created.
		notificationManager().createNotificationChannel(channel)
	}

	override fun getAllChannels(): UTSArray<String> {
		if (Build.VERSION.SDK_INT < 26) {
			return UTSArray()
		}
		// Returns only the ids, not the channel settings.
		return UTSArray(notificationManager().getNotificationChannels().map { it.getId() })
	}
}
