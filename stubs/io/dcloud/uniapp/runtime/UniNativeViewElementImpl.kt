// Stand-in for the host's native-view element (the program that loads the modules, not served): a
// container on the activity's content that holds the view a native component binds into it.
package io.dcloud.uniapp.runtime

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.UTSAndroid

open class UniNativeViewElementImpl(activity: Activity? = UTSAndroid.hostActivity) : UniNativeViewElement {
    override val androidActivity: Activity? = activity

    val container: FrameLayout = FrameLayout(activity!!).also {
        activity.addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun bindAndroidView(view: View) {
        container.removeAllViews()
        container.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
}
