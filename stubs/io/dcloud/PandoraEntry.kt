// Stand-in for the host's launcher activity (io.dcloud.PandoraEntry, not served). The host starts the app from
// here; this stand-in hands itself to the host stand-in as the app's activity.
package io.dcloud

import android.app.Activity
import android.os.Bundle
import io.dcloud.uts.UTSAndroid

open class PandoraEntry : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UTSAndroid.hostActivity = this
    }
}
