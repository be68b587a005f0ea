package io.dcloud.uniappxv.runtime

import android.app.Activity
import android.view.View

/**
 * A page element that shows a native Android view: the host hands it to a native component, which
 * builds its views on the element's activity and binds its root view into the element.
 */
interface UniNativeViewElement {
    /** The activity the element lives on; null once the page is gone. */
    val androidActivity: Activity?

    /** Shows [view] as the element's content, in place of any view bound before. */
    fun bindAndroidView(view: View)
}
