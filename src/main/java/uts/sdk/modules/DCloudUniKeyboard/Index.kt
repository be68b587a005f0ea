/*
 * Hides the soft keyboard for the current uni activity and keeps a registry of keyboard-height
 * callbacks keyed by numeric ids. hideKeyboard hides from the focused view after a short post
 * delay and reports success at once. onKeyboardHeightChange stores each callback under a fresh id
 * in a shared map, creates one OnKeyBoardChangedListener over that map on first use and calls
 * watch. offKeyboardHeightChange removes entries and calls unwatch once the map is empty. The ByJs
 * functions adapt UTSJSONObject and UTSCallback arguments onto these.
 */
package uts.sdk.modules.DCloudUniKeyboard

import android.content.Context
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.inc

var inputManager: InputMethodManager? = null;
/**
 * Last id handed out; it is incremented before each registration, so ids start at 1 and are never
 * reused because nothing resets it.
 */
var index: Number = 0
/**
 * Id-to-callback registry; this same map object is handed to the listener's constructor.
 */
var keyBoardChangeListenerMaps:HashMap<Number,((e: OnKeyboardHeightChangeCallbackResult) -> Unit)?> = HashMap()
var listener:OnKeyBoardChangedListener? = null

val hideKeyboard = fun(options: HideKeyboardOptions?){
    // Throws if no uni activity is available; the InputMethodManager is fetched once and cached in
    // inputManager.
    val activity = UTSAndroid.getUniActivity()!!
    if (inputManager == null) {
        inputManager  = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
    }
    // With no focused view nothing is hidden, yet success and complete below still fire.
    val view = activity.currentFocus
    if (view != null) {
        // The hide runs 16 ms later on the view's queue, so the success and complete callbacks
        // below run before the keyboard is actually hidden.
        view.postDelayed(object : Runnable {
            override fun run() {
                // 先调用这个方法，返回 true 代表是也可以弹出键盘的view
                val hideResult = inputManager!!.hideSoftInputFromWindow(
                    view.windowToken,
                    0
                )
                // 是否在webview中，必经如果当前焦点view在webview中，或者是webview，就不要调用 clearFocus
                val isInWebView = isWebViewRelatedFocusView(view)
                if (hideResult && !isInWebView) {
                    // 如果隐藏了，就 clearFocus
                    view.clearFocus()
                }
            }
        }, 16)
    }
    // fail is never invoked here; success and complete receive the same result object.
    val res = HideKeyboardSuccess()
    options?.success?.invoke(res)
    options?.complete?.invoke(res)
}

val onKeyboardHeightChange = fun(callback: (result: OnKeyboardHeightChangeCallbackResult) -> Unit): Number {
    if(listener == null){
        listener = OnKeyBoardChangedListener(keyBoardChangeListenerMaps)
    }
    index ++
    keyBoardChangeListenerMaps[index] = callback
    // watch is called on every registration, not only the first.
    listener!!.watch()
    return index
}

val offKeyboardHeightChange = fun(id: Number?) {
    // A null id removes every callback. A specific id removes one, and unwatch follows only when
    // none remain, even if that id was unknown.
    if(id == null){
        keyBoardChangeListenerMaps.clear()
        listener?.unwatch()
    }else{
        keyBoardChangeListenerMaps.remove(id)
        if(keyBoardChangeListenerMaps.isEmpty()){
            listener?.unwatch()
        }
    }
}

fun isWebViewRelatedFocusView(view: View): Boolean {
    if (view is WebView) {
        return true
    }
    // 是否在webview中
    var parent: ViewParent? = view.getParent()
    while (parent != null) {
        if (parent is WebView) {
            return true
        }
        // A non-View parent, such as the window's root, marks the top of the view tree, so the
        // search ends there without finding a WebView.
        if (parent !is View) {
            return false
        }
        parent = parent.getParent()
    }
    return false
}

fun hideKeyboardByJs(options: HideKeyboardOptionsJSONObject?) {
    // Null options pass null; otherwise each typed callback forwards its result to the matching
    // UTSCallback from the JSON object.
    hideKeyboard(options?.let { HideKeyboardOptions(
        success = {res: HideKeyboardSuccess -> options.success?.invoke(res) },
        fail = {res: HideKeyboardFail -> options.fail?.invoke(res) },
        complete = {res: Any -> options.complete?.invoke(res) }
    )})
}

fun onKeyboardHeightChangeByJs(callback: UTSCallback): Number {
    // 同一个 UTSCallback 复用同一个原生回调
    if (callback.fnJS == null) {
        callback.fnJS = fun(res: OnKeyboardHeightChangeCallbackResult){
            callback.invoke(res)
        }
    }
    // Registering the same UTSCallback twice passes the same function but still yields two
    // distinct ids.
    return onKeyboardHeightChange(callback.fnJS as (res: OnKeyboardHeightChangeCallbackResult) -> Unit)
}

fun offKeyboardHeightChangeByJs(id: Number?){
    return offKeyboardHeightChange(id)
}
