/*
 * Robolectric tests for showLoadingByJs and hideLoadingByJs. showLoadingByJs opens a dialog page,
 * sends it the options once the page signals ready, and turns the page's success and fail events
 * into success, fail and complete callbacks. Event names are read from the page's route, and
 * messages travel over the global $on/$emit bus. hideLoadingByJs closes loading pages on the
 * current page, either one named page or all of them.
 */
package uts.sdk.modules.DCloudUniShowLoading

import io.dcloud.uniapp.extapi.*
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The test plays the host (pageStack) and the loading dialog page (the events named in its url).
@RunWith(RobolectricTestRunner::class)
class ShowLoadingTest {
    /**
     * Each entry is the callback's tag followed by its argument as JSON.
     */
    private val log = ArrayList<String>()
    private fun cb(tag: String) = UTSCallback { log.add(tag + JSON.stringify(it[0])) }
    private lateinit var host: HostPage

    @Before
    fun openHostPage() {
        // pageStack is shared across tests, so it is emptied before the host page is pushed.
        pageStack.clear()
        host = HostPage("pages/index/index").also { pageStack.add(it) }
    }

    private fun showLoading() = showLoadingByJs(ShowLoadingOptionsJSONObject().apply {
        title = "Wait"; mask = true; success = cb("s"); fail = cb("f"); complete = cb("c")
    })

    /**
     * Parses the route's query into name-value pairs. For example,
     * "uni:showLoading?readyEventName=r&failEventName=f" gives readyEventName to r and
     * failEventName to f.
     */
    private fun events(page: UniPage) =
        page.route.substringAfter("uni:showLoading?").split("&").associate { it.substringBefore("=") to it.substringAfter("=") }

    @Test
    fun showLoadingByJsHandsOptionsToThePageAndReportsItsOutcome() {
        val page = showLoading()!!
        // The loading page is opened as a system dialog of the current page.
        assertEquals(listOf(page), host.systemDialogPages)
        val ev = events(page)
        var sent: Any? = null
        `$on`(ev["optionsEventName"]!!, fun(o: Any?) { sent = o })
        // The options go out only when the page emits its ready event.
        `$emit`(ev["readyEventName"]!!)
        assertEquals("Wait", (sent as UTSJSONObject)["title"])
        assertEquals(true, (sent as UTSJSONObject)["mask"])
        `$emit`(ev["successEventName"]!!, "{}")
        // Both outcomes are emitted, and each produces its own callback followed by complete.
        `$emit`(ev["failEventName"]!!)
        val ok = "{\"errMsg\":\"showLoading:ok\"}"
        val fail = "{\"errMsg\":\"showLoading:fail cancel\",\"errCode\":4}"
        // success and complete get showLoading:ok, and a fail event is reported as a cancel with
        // errCode 4.
        assertEquals(listOf("s$ok", "c$ok", "f$fail", "c$fail"), log)
    }

    @Test
    fun nullOptionsSendAnEmptyObject() {
        val ev = events(showLoadingByJs(null)!!)
        var sent: Any? = null
        `$on`(ev["optionsEventName"]!!, fun(o: Any?) { sent = o })
        `$emit`(ev["readyEventName"]!!)
        // Null options are sent as an empty object, not as null.
        assertEquals(emptyMap<String, Any?>(), (sent as UTSJSONObject).toMap())
    }

    @Test
    fun failedOpenReportsFailAndCompleteOnceAndDropsItsListeners() {
        // With no current page, the dialog cannot be opened.
        pageStack.clear()
        // Reads the bus's private listener map so its event names can be compared before and after
        // the call.
        val bus = Class.forName("io.dcloud.uniapp.extapi.EventsKt").getDeclaredField("eventListeners").apply { isAccessible = true }.get(null) as Map<*, *>
        val names = bus.keys.toSet()
        assertEquals(null, showLoading())
        // The listeners registered for the failed attempt are removed again.
        assertEquals(names, bus.keys)
        assertEquals(2, log.size)
        assertEquals("f", log[0].take(1))
        // fail comes first, and the second entry carries the open failure message.
        assertEquals(true, log[1].contains("showLoading failed, openDialogPage:fail"))
    }

    @Test
    fun hideLoadingByJsClosesLoadingPagesOnly() {
        val first = showLoading()!!
        val other = openDialogPage(uts.sdk.modules.DCloudUniDialogPage.OpenDialogPageOptions("uni:other"))!!
        val second = showLoading()!!
        // loadingPage closes only that one loading page.
        hideLoadingByJs(HideLoadingOptionsJSONObject().apply { loadingPage = first; success = cb("s") })
        assertEquals(listOf(other, second), host.systemDialogPages)
        // Without loadingPage, every loading page on the current page is closed, and other dialog
        // pages stay.
        hideLoadingByJs(HideLoadingOptionsJSONObject().apply { complete = cb("c") })
        assertEquals(listOf(other), host.systemDialogPages)
        val ok = "{\"errMsg\":\"hideLoading:ok\"}"
        assertEquals(listOf("s$ok", "c$ok"), log)
    }

    @Test
    fun hideLoadingWithNoCurrentPageFails() {
        pageStack.clear()
        hideLoadingByJs(HideLoadingOptionsJSONObject().apply { fail = cb("f"); complete = cb("c") })
        val fail = "{\"errMsg\":\"hideLoading:fail cancel\",\"errCode\":4}"
        // With no current page, hide fails as a cancel with errCode 4, followed by complete.
        assertEquals(listOf("f$fail", "c$fail"), log)
    }
}
