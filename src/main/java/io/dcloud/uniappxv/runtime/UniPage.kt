package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSArray

/**
 * A page of the app, as the modules see it; the host's pages implement it.
 */
interface UniPage {
	/** The page's path; a dialog page opened by url keeps the whole url, query included. */
	val route: String

	/** The system dialog pages (e.g. loading) open over this page, bottom to top. */
	fun `$getSystemDialogPages`(): UTSArray<UniPage>
}
