package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uts.UTSObject

/**
 * The error handed to OpenDialogPageOptions.fail.
 */
open class OpenDialogPageFail(
	open var errMsg: String
) : UTSObject()
