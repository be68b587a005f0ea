import android.app.Activity
import io.dcloud.uts.UTSAndroid
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: plays the program that loads the modules. It creates an Activity, hands it to the host
 * stand-in, and calls the entry points of the joined parts as the script side would, printing what
 * comes back. Run it with `mvn -q test -Dtest=HostExample`.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.hostActivity = activity
        UTSAndroid.hostAppId = "__UNI__HOSTEXAMPLE"

        val listeners = io.dcloud.uniappxv.UniEventListeners("view")
        listeners.addListener("click") { println("runtime: click listener got $it") }.invoke("tap")
        println("runtime: layout copy with mask 5 = " + io.dcloud.uniappxv.UniNativeLayout.copy(io.dcloud.uniappxv.UniNativeLayout(1, 2, 3, 4), 10, 20, 30, 40, 5))
        println("vue: normalizeSource(3) = " + io.dcloud.uniappxv.vue.vapor.Vue().normalizeSource(3).source)
    }
}
