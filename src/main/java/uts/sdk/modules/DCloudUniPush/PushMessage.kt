/*
 * Parses a push message's text into the fields PushManager uses to post a notification, and into
 * the title, content and payload object that listeners receive.
 */
package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO

/**
 * A push message read from its JSON text. Text that is no JSON object is a pass-through message whose payload
 * is the text itself. A legacy (v1) message with title and content should show as a notification; a v2 one
 * when force_notification is true. The title falls back to the app's name.
 */
open class PushMessage(data: String?, appName: String, isV2: Boolean) {
	var title: String = appName
	var content: String = ""
	var payload: Any? = null
	/** 延迟秒数 */
	var mDelay: Long = 0
	var cover: Boolean = false
	var sound: String? = null
	var icon: String? = null
	var `when`: Number? = null
	var channelId: String? = null
	var category: String? = null
	var forceNotification: Boolean = false
	private var needCreateNotification = false
	/** What listeners get: title, content and payload. */
	var jsonObject: UTSJSONObject

	init {
		val json = JSON.parseObject(data)
		if (json == null) {
			content = data ?: ""
			payload = content
		} else {
			json.getString("title")?.let { title = it }
			content = json.getString("content") ?: ""
			// delay must be a JSON number; a string such as "5" fails the cast and gives 0.
			mDelay = (json["delay"] as? Number)?.toLong() ?: 0
			// Only a boolean true sets cover; an absent field or any other value leaves it false.
			cover = json.getBoolean("cover") == true
			sound = json.getString("sound")
			icon = json.getString("icon")
			`when` = json["when"] as? Number
			channelId = json.getString("channelId")
			category = json.getString("category")
			if (isV2) {
				forceNotification = json.getBoolean("force_notification") == true
			}
			// Example: the v1 message {"title":"A","content":"B"} needs a notification and
			// {"content":"B"} does not; a v2 message ignores title and content and follows
			// force_notification alone.
			needCreateNotification = if (isV2) forceNotification else json.getString("title") != null && json.getString("content") != null
			// A JSON message without a payload field and not in the notification format is its own payload.
			payload = json["payload"] ?: if (needCreateNotification) null else json
		}
		// Built last, so it carries the final title, including the fallback to appName.
		jsonObject = _uO("title" to title, "content" to content, "payload" to payload)
	}

	fun getNeedCreateNotification(): Boolean = needCreateNotification
}
