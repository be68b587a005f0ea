package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uts.UTSObject

/**
 * Options of openDialogPage: the page url (with its query) and the callback for a failed open.
 */
open class OpenDialogPageOptions(
	open var url: String,
	open var fail: ((err: OpenDialogPageFail) -> Unit)? = null
) : UTSObject()
