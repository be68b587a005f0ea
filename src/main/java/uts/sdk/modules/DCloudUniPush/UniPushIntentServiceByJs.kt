/*
 * Wraps seven inherited UniPushIntentService callbacks in open methods whose names add ByJs. Each
 * wrapper passes its context and single argument unchanged to the callback with the same base name
 * and returns nothing. The calls use virtual dispatch, so a subclass override of that callback
 * still runs.
 */
package uts.sdk.modules.DCloudUniPush

import android.content.Context
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

/**
 * @description 供 js 调用的 UniPushIntentService 回调转发
 */
open class UniPushIntentServiceByJs : UniPushIntentService() {

	open fun onReceiveServicePidByJs(ctx: Context, pid: Int) {
		onReceiveServicePid(ctx, pid);
	}

	open fun onReceiveClientIdByJs(ctx: Context, cid: String) {
		this.onReceiveClientId(ctx, cid);
	}

	open fun onReceiveMessageDataByJs(ctx: Context, message: GTTransmitMessage) {
		this.onReceiveMessageData(ctx, message);
	}

	open fun onReceiveOnlineStateByJs(ctx: Context, state: Boolean) {
		this.onReceiveOnlineState(ctx, state);
	}

	open fun onReceiveCommandResultByJs(ctx: Context, message: GTCmdMessage) {
		this.onReceiveCommandResult(ctx, message);
	}

	/**
	 * Clicked and arrived notifications go to separate callbacks, even though both carry a
	 * GTNotificationMessage.
	 */
	open fun onNotificationMessageClickedByJs(ctx: Context, message: GTNotificationMessage) {
		this.onNotificationMessageClicked(ctx, message);
	}

	open fun onNotificationMessageArrivedByJs(ctx: Context, message: GTNotificationMessage) {
		this.onNotificationMessageArrived(ctx, message);
	}


}
