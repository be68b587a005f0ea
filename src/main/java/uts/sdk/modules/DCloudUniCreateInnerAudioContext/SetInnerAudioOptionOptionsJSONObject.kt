/*
 * Carries inner-audio option flags and success, fail and complete callbacks as nullable fields of
 * a UTSJSONObject subclass, each starting as null.
 */
package uts.sdk.modules.DCloudUniCreateInnerAudioContext

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class SetInnerAudioOptionOptionsJSONObject : UTSJSONObject() {
    open var mixWithOther: Boolean? = null

    open var obeyMuteSwitch: Boolean? = null

    open var speakerOn: Boolean? = null

    open var success: UTSCallback? = null

    open var fail: UTSCallback? = null

    open var complete: UTSCallback? = null
}
