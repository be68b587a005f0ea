/*
 * Holds the options for a push notification channel on a UTSJSONObject; the optional settings
 * start as null.
 */
package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.UTSJSONObject

/**
 * @description 推送渠道选项的数据结构
 */
open class SetPushChannelOptionsJSONObject : UTSJSONObject() {
	var importance: Number? = null
	var lockscreenVisibility: Number? = null
	var enableVibration: Boolean? = null
	var enableLights: Boolean? = null
	var soundName: String? = null
	/**
	 * channelId and channelDesc are lateinit, so reading either one before it is assigned throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var channelId: String
	lateinit var channelDesc: String
}
