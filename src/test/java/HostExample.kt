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

        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("/sdcard/host.mp3"), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0))
        val audio = io.dcloud.uts.UTSBridge.getJavaScriptClassInstance(uts.sdk.modules.DCloudUniCreateInnerAudioContext.createInnerAudioContextByJs()) as uts.sdk.modules.DCloudUniCreateInnerAudioContext.InnerAudioContextByJsProxy
        audio.onPlayByJs(io.dcloud.uts.UTSCallback { println("innerAudio: playing, duration " + audio.duration + " s"); null })
        audio.autoplay = true; audio.src = "/sdcard/host.mp3"
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val fs = io.dcloud.uts.UTSBridge.getJavaScriptClassInstance(uts.sdk.modules.DCloudUniFileSystemManager.getFileSystemManagerByJs()) as uts.sdk.modules.DCloudUniFileSystemManager.FileSystemManagerByJsProxy
        fs.writeFileSyncByJs("${activity.filesDir}/host.txt", "hello", "utf-8")
        println("fileSystemManager: host.txt = " + fs.readFileSyncByJs("${activity.filesDir}/host.txt", "base64") + " (base64), files dir: " + fs.readdirSyncByJs(activity.filesDir.path))
        uts.sdk.modules.DCloudUniWebsocket.echoServer().use { server ->
            val ws = io.dcloud.uts.UTSBridge.getJavaScriptClassInstance(uts.sdk.modules.DCloudUniWebsocket.connectSocketByJs(uts.sdk.modules.DCloudUniWebsocket.ConnectSocketOptionsJSONObject().apply { url = server.url("/").toString() })) as uts.sdk.modules.DCloudUniWebsocket.SocketTaskByJsProxy
            var echo: Any? = null
            ws.onOpenByJs(io.dcloud.uts.UTSCallback { ws.sendByJs(uts.sdk.modules.DCloudUniWebsocket.SendSocketMessageOptionsJSONObject().apply { data = "hello" }) })
            ws.onMessageByJs(io.dcloud.uts.UTSCallback { echo = (it[0] as uts.sdk.modules.DCloudUniWebsocket.OnSocketMessageCallbackResult).data })
            uts.sdk.modules.DCloudUniWebsocket.waitFor { echo != null }
            println("websocket: echo server sent back $echo")
        }
        io.dcloud.uniapp.extapi.`$on`("uni-oauth-weixin") { r: Any? -> println("weixinCommon: uni-oauth-weixin " + (r as io.dcloud.uts.UTSJSONObject).toMap()) }
        val wx = Robolectric.buildActivity(uts.sdk.modules.DCloudUniWeixinCommon.WXEntryActivityByJs::class.java).setup().get()
        wx.onRespByJs(com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { code = "host-code"; state = "host" })
        println("weixinCommon: entry activity finishing = " + wx.isFinishing)
    }
}
