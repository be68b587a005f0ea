// Stand-in for the host's page class (not served): a page implementing io.dcloud.uniappxv.runtime.UniPage,
// holding the system dialog pages opened over it.
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSArray

open class HostPage(override val route: String) : UniPage {
    val systemDialogPages = UTSArray<UniPage>()

    override fun `$getSystemDialogPages`(): UTSArray<UniPage> = UTSArray(systemDialogPages)
}
