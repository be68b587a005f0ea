/*
 * Mirrors the same eleven fields as lateinit properties on a UTSJSONObject. Both the start and
 * prewarm wrappers read every field, so any unassigned property throws when they are called.
 */
package uts.sdk.modules.kxNativeTts

import io.dcloud.uts.UTSJSONObject

open class NativeTtsStartOptionsJSONObject : UTSJSONObject() {
	open lateinit var requestToken: String
	open lateinit var apiKey: String
	open lateinit var model: String
	open lateinit var text: String
	open lateinit var voice: String
	open lateinit var instructions: String
	open lateinit var workspaceId: String
	open lateinit var region: String
	open lateinit var sampleRate: Number
	open lateinit var volume: Number
	open lateinit var sessionConfigJson: String
}
