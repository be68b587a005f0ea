// Stand-in for the host's page stack and dialog pages (io.dcloud.uniapp.extapi, not served): getCurrentPages,
// openDialogPage, closeDialogPage. Whoever plays the host opens pages by adding HostPage objects to pageStack.
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSArray
import uts.sdk.modules.DCloudUniDialogPage.CloseDialogPageOptions
import uts.sdk.modules.DCloudUniDialogPage.OpenDialogPageFail
import uts.sdk.modules.DCloudUniDialogPage.OpenDialogPageOptions

// The host's open pages, bottom to top.
val pageStack = UTSArray<HostPage>()

fun getCurrentPages(): UTSArray<UniPage> = UTSArray(pageStack)

// Opens a dialog page with the url as its route over the current page; with no current page it calls fail.
fun openDialogPage(options: OpenDialogPageOptions): UniPage? {
    val current = pageStack.lastOrNull()
    if (current == null) {
        options.fail?.invoke(OpenDialogPageFail("openDialogPage:fail no current page"))
        return null
    }
    return HostPage(options.url).also { current.systemDialogPages.add(it) }
}

fun closeDialogPage(options: CloseDialogPageOptions) {
    pageStack.forEach { it.systemDialogPages.remove(options.dialogPage) }
}
