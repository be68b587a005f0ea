/*
 * Routes push SDK events to app code. UniPushIntentService takes the action held in
 * PushActionHolder and calls one method per event, and each method forwards to the matching
 * optional callback. Until setPushAction is called, getPushAction returns null and events are
 * dropped.
 */
package uts.sdk.modules.DCloudUniPush

import com.igexin.sdk.message.GTCmdMessage

/**
 * 个推事件回调，按推送服务事件的顺序：服务进程号、客户端标识、透传消息、在线状态、命令结果、通知点击、通知到达。
 * Messages and notifications arrive as JSON text.
 */
open class GTPushActionOptions(
	var onReceiveServicePid: ((pid: Number) -> Unit)? = null,
	var onReceiveClientId: ((cid: String) -> Unit)? = null,
	var onReceiveMessageData: ((data: String) -> Unit)? = null,
	var onReceiveOnlineState: ((online: Boolean) -> Unit)? = null,
	var onReceiveCommandResult: ((message: GTCmdMessage) -> Unit)? = null,
	var onNotificationMessageClicked: ((data: String) -> Unit)? = null,
	var onNotificationMessageArrived: ((data: String) -> Unit)? = null
)

/**
 * The app's handler of push events: each event goes to the matching callback of its options, if set.
 */
open class UserPushAction(val options: GTPushActionOptions) {
	/**
	 * Each method does nothing when its callback is null, so options may set only the events they
	 * need.
	 */
	open fun onReceiveServicePid(pid: Number) { options.onReceiveServicePid?.invoke(pid) }
	open fun onReceiveClientId(cid: String) { options.onReceiveClientId?.invoke(cid) }
	open fun onReceiveMessageData(data: String) { options.onReceiveMessageData?.invoke(data) }
	open fun onReceiveOnlineState(online: Boolean) { options.onReceiveOnlineState?.invoke(online) }
	open fun onReceiveCommandResult(message: GTCmdMessage) { options.onReceiveCommandResult?.invoke(message) }
	open fun onNotificationMessageClicked(data: String) { options.onNotificationMessageClicked?.invoke(data) }
	open fun onNotificationMessageArrived(data: String) { options.onNotificationMessageArrived?.invoke(data) }
}

/**
 * Holds the action that UniPushIntentService hands the push service's events to.
 */
object PushActionHolder {
	/**
	 * Only one action is held; a later setPushAction replaces the earlier one.
	 */
	private var action: UserPushAction? = null

	fun setPushAction(action: UserPushAction) {
		this.action = action
	}

	fun getPushAction(): UserPushAction? = action
}
