/*
 * Carries the parameters for prewarming or starting synthesis as a UTSObject, with every property
 * marked @JsonNotNull. The wrappers in Index.kt fill this constructor positionally, so its
 * parameter order must stay in step with them.
 */
package uts.sdk.modules.kxNativeTts

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class NativeTtsStartOptions(
	@JsonNotNull
	open var requestToken: String,
	@JsonNotNull
	open var apiKey: String,
	@JsonNotNull
	open var model: String,
	@JsonNotNull
	open var text: String,
	@JsonNotNull
	open var voice: String,
	@JsonNotNull
	open var instructions: String,
	@JsonNotNull
	open var workspaceId: String,
	@JsonNotNull
	open var region: String,
	@JsonNotNull
	open var sampleRate: Number,
	@JsonNotNull
	open var volume: Number,
	@JsonNotNull
	open var sessionConfigJson: String
) : UTSObject()
