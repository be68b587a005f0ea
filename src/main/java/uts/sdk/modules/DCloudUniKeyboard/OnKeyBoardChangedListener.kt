/*
 * watch attaches the listener to the decor view once, onGlobalLayout reports each height change to
 * the shared callbacks map, and unwatch detaches the listener and resets the last height.
 */
package uts.sdk.modules.DCloudUniKeyboard

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import io.dcloud.uts.UTSAndroid

/**
 * Follows the host activity's window: on each layout of its decor view the keyboard's height is the part
 * of the window hidden below the visible frame, and every callback hears of each change.
 */
open class OnKeyBoardChangedListener(private val callbacks: HashMap<Number, ((e: OnKeyboardHeightChangeCallbackResult) -> Unit)?>) : ViewTreeObserver.OnGlobalLayoutListener {
    private var decorView: View? = null
    private var lastHeight = 0

    open fun watch() {
        // A second watch while attached does nothing, so the listener is never added twice.
        if (decorView != null) return
        val decor = UTSAndroid.getUniActivity()?.window?.decorView ?: return
        decorView = decor
        decor.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    open fun unwatch() {
        decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        decorView = null
        // Resetting to 0 means that after the next watch, the first nonzero height is reported
        // again.
        lastHeight = 0
    }

    override fun onGlobalLayout() {
        val decor = decorView ?: return
        val visible = Rect()
        decor.getWindowVisibleDisplayFrame(visible)
        // Example: with a root view 2400 px tall and a visible frame bottom of 1500, the height is
        // 900; with the keyboard hidden, the bottom reaches 2400 and the height is 0.
        val height = maxOf(0, decor.rootView.height - visible.bottom)
        if (height == lastHeight) return
        lastHeight = height
        // The values are copied first, so a callback may add or remove entries of the map while
        // the loop runs.
        callbacks.values.toList().forEach { it?.invoke(OnKeyboardHeightChangeCallbackResult(height)) }
    }
}
