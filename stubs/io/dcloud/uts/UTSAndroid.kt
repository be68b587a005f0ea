// Stand-in for the host's UTSAndroid (io.dcloud.uts, not served): what the program that loads the modules
// tells them about the app. Whoever plays the host (the example, a test) hands in the activity and app id.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

object UTSAndroid {
    var hostActivity: Activity? = null
    var hostAppId: String = ""
    var hostAppContext: Context? = null

    val appContext: Context?
        @JvmName("appContextValue") get() = hostAppContext ?: hostActivity?.applicationContext

    fun getUniActivity(): Activity? = hostActivity

    fun getAppContext(): Context? = appContext

    fun getAppId(): String = hostAppId

    // The Java class of a script value: the primitive class for numbers and booleans (as reflection wants).
    fun getJavaClass(value: Any): Class<*> = value.javaClass.kotlin.javaPrimitiveType ?: value.javaClass

    // Asks for the permissions not yet granted and reports at once: success with all of them when every one
    // is granted, else fail with those still denied (this host answers from the state at the time of asking).
    fun requestSystemPermission(context: Activity, permissions: UTSArray<String>, success: (Boolean, UTSArray<String>) -> Unit, fail: (Boolean, UTSArray<String>) -> Unit) {
        val denied = UTSArray(permissions.filter { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED })
        if (denied.isEmpty()) {
            success(true, permissions)
        } else {
            context.requestPermissions(denied.toTypedArray(), 0)
            fail(false, denied)
        }
    }
}
