package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSObject

/**
 * Options of closeDialogPage: the dialog page to close.
 */
open class CloseDialogPageOptions(
	open var dialogPage: UniPage? = null
) : UTSObject()
