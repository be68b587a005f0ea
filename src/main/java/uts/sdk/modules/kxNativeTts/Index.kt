/*
 * Exposes native Android text-to-speech controls to the JS side. Each operation is a
 * function-typed value that forwards to KxNativeTtsManager, and each has a matching ByJs wrapper.
 * The prewarm and start wrappers copy the fields of a NativeTtsStartOptionsJSONObject into a
 * NativeTtsStartOptions. The values then pass those fields on, together with the app cache
 * directory path. Prewarm forwards neither requestToken nor text. Event listening passes a string
 * callback to the manager, and offNativeTtsEvent asks the manager to clear it.
 */
package uts.sdk.modules.kxNativeTts

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback

/*
 * 缓存文件路径
 */
fun nativeCachePath(): String {
	// Falls back to an empty string when either the app context or its cache directory is null.
	return UTSAndroid.appContext?.cacheDir?.absolutePath ?: ""
}

/*
 * 预热服务
 */
val prewarmNativeTts: (options: NativeTtsStartOptions) -> Unit = { options ->
	KxNativeTtsManager.prewarm(
		options.apiKey,
		options.model,
		options.voice,
		options.instructions,
		options.workspaceId,
		options.region,
		options.sampleRate,
		options.volume,
		options.sessionConfigJson,
		nativeCachePath()
	)
}

fun prewarmNativeTtsByJs(options: NativeTtsStartOptionsJSONObject) {
	// The arguments are positional and must follow the NativeTtsStartOptions constructor order;
	// swapping two String fields would still compile.
	prewarmNativeTts(NativeTtsStartOptions(
		options.requestToken,
		options.apiKey,
		options.model,
		options.text,
		options.voice,
		options.instructions,
		options.workspaceId,
		options.region,
		options.sampleRate,
		options.volume,
		options.sessionConfigJson
	))
}

/*
 * 启动/续接合成
 */
val startNativeTts: (options: NativeTtsStartOptions) -> Unit = { options ->
	KxNativeTtsManager.start(
		options.apiKey,
		options.model,
		options.text,
		options.voice,
		options.instructions,
		options.workspaceId,
		options.region,
		options.sampleRate,
		options.volume,
		options.sessionConfigJson,
		nativeCachePath(),
		options.requestToken
	)
}

fun startNativeTtsByJs(options: NativeTtsStartOptionsJSONObject) {
	// Same field mapping as the prewarm wrapper, but here text is used and requestToken is
	// forwarded last, after the cache path.
	startNativeTts(NativeTtsStartOptions(
		options.requestToken,
		options.apiKey,
		options.model,
		options.text,
		options.voice,
		options.instructions,
		options.workspaceId,
		options.region,
		options.sampleRate,
		options.volume,
		options.sessionConfigJson
	))
}

/*
 * 停止原生播放
 */
val stopNativeTts: () -> Unit = {
	KxNativeTtsManager.stop()
}

fun stopNativeTtsByJs() {
	stopNativeTts()
}

/*
 * 清理原生播放状态
 */
val resetNativeTtsPlayback: () -> Unit = {
	KxNativeTtsManager.resetPlayback()
}

fun resetNativeTtsPlaybackByJs() {
	resetNativeTtsPlayback()
}

/*
 * 暂停原生播放
 */
val pauseNativeTts: () -> Unit = {
	KxNativeTtsManager.pause()
}

fun pauseNativeTtsByJs() {
	pauseNativeTts()
}

/*
 * 继续原生播放
 */
val resumeNativeTts: () -> Unit = {
	KxNativeTtsManager.resume()
}

fun resumeNativeTtsByJs() {
	resumeNativeTts()
}

/*
 * 监听原生事件
 */
val onNativeTtsEvent: (callback: (eventJson: String) -> Unit) -> Unit = { callback ->
	KxNativeTtsManager.setEventHandler { eventJson -> callback(eventJson) }
}

fun onNativeTtsEventByJs(callback: UTSCallback) {
	// 复用已绑定到该回调的函数对象，首次调用时创建
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS
	} else {
		// The stored lambda passes each event JSON string straight to the JS callback.
		callback.fnJS = { eventJson: String -> callback(eventJson) }
		callback.fnJS
	}
	// The cast turns the stored fnJS into the single-String function type that onNativeTtsEvent
	// accepts.
	@Suppress("UNCHECKED_CAST")
	onNativeTtsEvent(fnJS as (eventJson: String) -> Unit)
}

/*
 * 取消原生事件监听
 */
val offNativeTtsEvent: () -> Unit = {
	KxNativeTtsManager.clearEventHandler()
}

fun offNativeTtsEventByJs() {
	offNativeTtsEvent()
}

/*
 * 返回当前平台标识
 */
val getNativeTtsPlatform: () -> String = {
	"android-native"
}

/**
 * Always returns the fixed "android-native" identifier.
 */
fun getNativeTtsPlatformByJs(): String {
	return getNativeTtsPlatform()
}

/*
 * 按路径删除原生缓存文件
 */
val removeNativeTtsFile: (path: String) -> Boolean = { path ->
	KxNativeTtsManager.removeTempFile(path)
}

/**
 * The Boolean comes straight from the manager's removeTempFile result.
 */
fun removeNativeTtsFileByJs(path: String): Boolean {
	return removeNativeTtsFile(path)
}

/*
 * 读取原生缓存文件
 */
val readNativeTtsFileBase64: (path: String) -> String = { path ->
	KxNativeTtsManager.readTempFileBase64(path)
}

/**
 * Returns whatever string the manager's readTempFileBase64 produces for this path.
 */
fun readNativeTtsFileBase64ByJs(path: String): String {
	return readNativeTtsFileBase64(path)
}
