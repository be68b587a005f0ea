// Stand-in for the host's UTSAndroid (io.dcloud.uts, not served): what the program that loads the modules
// tells them about the app. Whoever plays the host (the example, a test) hands in the activity and app id.
package io.dcloud.uts

import android.app.Activity
import android.content.Context

object UTSAndroid {
    var hostActivity: Activity? = null
    var hostAppId: String = ""
    var hostAppContext: Context? = null

    val appContext: Context?
        @JvmName("appContextValue") get() = hostAppContext ?: hostActivity?.applicationContext

    fun getUniActivity(): Activity? = hostActivity

    fun getAppContext(): Context? = appContext

    fun getAppId(): String = hostAppId
}
