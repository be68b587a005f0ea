/*
 * Adapts calls from the JS side to a ChannelManager. setPushChannelByJs copies the seven option
 * fields into SetPushChannelOptions, and getAllChannelsByJs returns the manager's list unchanged.
 */
package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.UTSArray

internal open class ChannelManagerByJsProxy(ins: ChannelManager) {
	lateinit var __instance: ChannelManager;
	init {
		this.__instance = ins;
	}
	public open fun setPushChannelByJs(options: SetPushChannelOptionsJSONObject): Unit {
		this.__instance.setPushChannel(SetPushChannelOptions(soundName = options.soundName, channelId = options.channelId, channelDesc = options.channelDesc, enableLights = options.enableLights, enableVibration = options.enableVibration, importance = options.importance, lockscreenVisibility = options.lockscreenVisibility));
	}
	public open fun getAllChannelsByJs(): UTSArray<String> {
		return this.__instance.getAllChannels();
	}
}
