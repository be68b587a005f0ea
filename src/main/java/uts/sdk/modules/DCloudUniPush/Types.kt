/*
 * Option, result and JSON-object types of the push module's script API, plus the process-wide
 * PushState flag. The plain option classes take Kotlin function callbacks, while their JSONObject
 * counterparts hold UTSCallback values.
 */
package uts.sdk.modules.DCloudUniPush

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * What a push message listener gets: type "receive" or "click", and the message (title, content, payload).
 */
open class OnPushMessageCallbackResult(var type: String, var data: UTSJSONObject)

open class GetPushClientIdOptions(
	var success: ((res: GetPushClientIdSuccess) -> Unit)? = null,
	var fail: ((err: UniError) -> Unit)? = null,
	var complete: ((res: Any) -> Unit)? = null
)

open class GetPushClientIdSuccess(var cid: String, var errMsg: String)

/**
 * 本地推送消息选项: delay is in seconds, cover replaces the notification shown before, sound "none" is silent.
 */
open class CreatePushMessageOptions(
	var cover: Boolean? = null,
	var delay: Number? = null,
	var icon: String? = null,
	var sound: String? = null,
	var title: String? = null,
	var content: String,
	var payload: Any? = null,
	var `when`: Number? = null,
	var channelId: String? = null,
	var category: String? = null,
	var success: ((res: CreatePushMessageSuccess) -> Unit)? = null,
	var fail: ((err: UniError) -> Unit)? = null,
	var complete: ((res: Any) -> Unit)? = null
)

/**
 * The script-side counterpart of CreatePushMessageOptions, with the same fields. content is
 * lateinit, so reading it before it is set throws.
 */
open class CreatePushMessageOptionsJSONObject : UTSJSONObject() {
	var cover: Boolean? = null
	var delay: Number? = null
	var icon: String? = null
	var sound: String? = null
	var title: String? = null
	lateinit var content: String
	var payload: Any? = null
	var `when`: Number? = null
	var channelId: String? = null
	var category: String? = null
	var success: UTSCallback? = null
	var fail: UTSCallback? = null
	var complete: UTSCallback? = null
}

/**
 * Has no fields; success only signals completion.
 */
open class CreatePushMessageSuccess

/**
 * 角标通知的标题和内容 (used where the badge shows as a notification).
 */
open class BadgeOptions(var title: String? = null, var content: String? = null)

/**
 * The script-side form of BadgeOptions.
 */
open class BadgeOptionsJSONObject : UTSJSONObject() {
	var title: String? = null
	var content: String? = null
}

/**
 * channelId and channelDesc are required. The nullable fields are applied only when set, so any
 * field left null keeps the channel's default.
 */
open class SetPushChannelOptions(
	var soundName: String? = null,
	var channelId: String,
	var channelDesc: String,
	var enableLights: Boolean? = null,
	var enableVibration: Boolean? = null,
	var importance: Number? = null,
	var lockscreenVisibility: Number? = null
)

/**
 * A single mutable value for the whole process; every reader sees the last value assigned.
 */
object PushState {
	/** Whether a legacy message in the notification format shows as a notification instead of a receive event. */
	var autoNotification: Boolean = true
}
