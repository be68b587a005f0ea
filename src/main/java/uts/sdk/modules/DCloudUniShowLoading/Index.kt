/*
 * Opens and closes loading dialog pages and reports each outcome through success or fail, with
 * complete invoked right after whichever of those two runs. showLoading makes a set of event names
 * for each call, listens on them and puts them in the dialog URL, so the dialog can ask for its
 * options and report back. These event names are the only link between the caller and the dialog.
 * hideLoading looks through the current page's system dialogs for routes starting with
 * SYSTEM_DIALOG_LOADING_PAGE_PATH and closes either all of them or only the given one. The ByJs
 * functions turn JSON-object options into the typed options these two functions take.
 */
package uts.sdk.modules.DCloudUniShowLoading

import io.dcloud.uniapp.extapi.closeDialogPage
import io.dcloud.uniapp.extapi.`$emit` as emit
import io.dcloud.uniapp.extapi.getCurrentPages
import io.dcloud.uniapp.extapi.`$off` as off
import io.dcloud.uniapp.extapi.`$on` as on
import io.dcloud.uniapp.extapi.openDialogPage
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.Date
import io.dcloud.uts.JSON
import io.dcloud.uts.Math
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.dec
import io.dcloud.uts.minus
import io.dcloud.uts.times
import io.dcloud.uts.toString
import uts.sdk.modules.DCloudUniDialogPage.CloseDialogPageOptions
import uts.sdk.modules.DCloudUniDialogPage.OpenDialogPageFail
import uts.sdk.modules.DCloudUniDialogPage.OpenDialogPageOptions

/**
 * 打开 loading 对话框页面
 */
val showLoading: (options: ShowLoadingOptions?) -> UniPage? = fun(options: ShowLoadingOptions?): UniPage? {
	// The prefix shared by all four event names is made unique per call from the current time plus
	// a random integer below 10000000, joined with no separator. For example, now 5000 and random
	// 0.25 give "uni_loading_50002500000".
	val optionsEventName = "uni_loading_" + Date.now().toString(10) + Math.floor(Math.random() * 10000000.0).toString(10)
	val readyEventName = optionsEventName + "_ready"
	val selfOptionsEventName = optionsEventName + "_options"
	val successEventName = optionsEventName + "_success"
	val failEventName = optionsEventName + "_fail"
	// When the dialog signals it is ready, this replies on the _options event with a JSON
	// round-tripped copy of options, or with an empty object when options is null.
	on(readyEventName, fun(){
		emit(selfOptionsEventName, when {
			options != null -> JSON.parse(JSON.stringify(options)!!)
			else -> _uO()
		})
	});
	// The dialog reports its outcome through these two events, and each handler calls success or
	// fail and then complete with a new result object.
	on(successEventName, fun(eventData: String){
		val res = ShowLoadingSuccessImpl()
		when {
			options?.success != null -> {
				options?.success?.invoke(res)
			}
		}
		when {
			options?.complete != null -> {
				options?.complete?.invoke(res)
			}
		}
	});
	on(failEventName, fun(){
		val res = ShowLoadingFailImpl()
		when {
			options?.fail != null -> {
				options?.fail?.invoke(res)
			}
		}
		when {
			options?.complete != null -> {
				options?.complete?.invoke(res)
			}
		}
	});
	var openFailed = false
	// The event names travel to the dialog as query parameters of this URL. If opening fails
	// through this callback, fail and complete run and the ready, success and fail listeners are
	// removed; the _options event is only emitted, never listened on, so there is nothing to
	// remove for it.
	val page = openDialogPage(OpenDialogPageOptions(url = "uni:showLoading?readyEventName=" + readyEventName + "&optionsEventName=" + selfOptionsEventName + "&successEventName=" + successEventName + "&failEventName=" + failEventName, fail = fun(err: OpenDialogPageFail){
		openFailed = true
		val res = ShowLoadingFailImpl("showLoading failed, " + err.errMsg)
		when {
			options?.fail != null -> {
				options?.fail?.invoke(res)
			}
		}
		when {
			options?.complete != null -> {
				options?.complete?.invoke(res)
			}
		}
		off(readyEventName, null)
		off(successEventName, null)
		off(failEventName, null)
	})) as UniPage?
	if (page != null || openFailed) {
		return page
	}
	val res = ShowLoadingFailImpl()
	when {
		options?.fail != null -> {
			options?.fail?.invoke(res)
		}
	}
	when {
		options?.complete != null -> {
			options?.complete?.invoke(res)
		}
	}
	return null
}

/**
 * This prefix is matched against dialog routes in hideLoading, and it equals the scheme and path
 * of the URL that showLoading opens.
 */
val SYSTEM_DIALOG_LOADING_PAGE_PATH = "uni:showLoading"

/**
 * 关闭 loading 对话框页面
 */
val hideLoading: (options: HideLoadingOptions?) -> Unit = fun(options: HideLoadingOptions?){
	val pages = getCurrentPages()
	// Only the last entry from getCurrentPages is searched for loading dialogs; if it is null,
	// failure is reported and nothing is closed.
	val currentPage = pages[pages.length - 1] as UniPage?
	when {
		currentPage == null -> {
			val res = HideLoadingFailImpl()
			when {
				options?.fail != null -> {
					options?.fail?.invoke(res)
				}
			}
			when {
				options?.complete != null -> {
					options?.complete?.invoke(res)
				}
			}
		}
		else -> {
			val loadingPage: UniPage? = options?.loadingPage
			val systemDialogPages = currentPage.`$getSystemDialogPages`()
			// Walks the system dialog pages from the last index down to 0. Example: for [L1, X,
			// L2] with loadingPage null it closes L2 and then L1; with loadingPage === L1 it skips
			// X, leaves L2 open, and stops after closing L1.
			var index: Number = systemDialogPages.length - 1
			while (index >= 0) {
				val page = systemDialogPages[index]
				// The continue keeps non-loading dialogs from ever reaching the close branches
				// below.
				if (!page.route.startsWith(SYSTEM_DIALOG_LOADING_PAGE_PATH)) {
					index--
					continue
				}
				if (loadingPage == null) {
					// 未指定时关闭全部 showLoading 页面
					closeDialogPage(CloseDialogPageOptions(dialogPage = page))
				} else if (loadingPage === page) {
					// 关闭目标特定 showLoading 页面
					closeDialogPage(CloseDialogPageOptions(dialogPage = page))
					break
				}
				index--
			}
			// Success is reported whenever a current page exists, even if no loading dialog
			// matched or was closed.
			val res = HideLoadingSuccessImpl()
			when {
				options?.success != null -> {
					options?.success?.invoke(res)
				}
			}
			when {
				options?.complete != null -> {
					options?.complete?.invoke(res)
				}
			}
		}
	}
}

/**
 * The wrapper lambdas read options.success, fail and complete at the moment they are invoked, so
 * whatever callbacks the JSON object holds then are the ones called. A null options is passed
 * through as null.
 */
fun showLoadingByJs(options: (ShowLoadingOptionsJSONObject)?): UniPage? {
	return showLoading(when(options) { null -> null
		else -> ShowLoadingOptions(
			title = options.title,
			mask = options.mask,
			iosSpinner = options.iosSpinner,
			success = { successResult -> options.success?.invoke(successResult) },
			fail = { errorResult -> options.fail?.invoke(errorResult) },
			complete = { completeResult -> options.complete?.invoke(completeResult) }
		)
	})
}

/**
 * This is the same adaptation as in showLoadingByJs; loadingPage is copied as is, so a null there
 * still closes every loading dialog.
 */
fun hideLoadingByJs(options: (HideLoadingOptionsJSONObject)?) {
	return hideLoading(when(options) { null -> null
		else -> HideLoadingOptions(
			loadingPage = options.loadingPage,
			success = { successResult -> options.success?.invoke(successResult) },
			fail = { errorResult -> options.fail?.invoke(errorResult) },
			complete = { completeResult -> options.complete?.invoke(completeResult) }
		)
	})
}
