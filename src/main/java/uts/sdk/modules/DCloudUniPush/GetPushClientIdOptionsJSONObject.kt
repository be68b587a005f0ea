/*
 * Carries optional success, fail and complete callbacks on a UTS JSON object, each null unless
 * set.
 */
package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class GetPushClientIdOptionsJSONObject : UTSJSONObject() {
	var success: UTSCallback? = null;
	var fail: UTSCallback? = null;
	var complete: UTSCallback? = null;
}
