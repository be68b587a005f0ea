/*
 * Runs each module's ByJs entry points once, in sequence, under Robolectric, so work a module
 * posts to the main looper runs only when the looper is idled here. Asynchronous results are
 * awaited in line: audio by a looper idle, the WebSocket echo by waitFor, the speech session by a
 * bounded polling loop, and the shared-data flush by another idle. Local servers live only for the
 * step that uses them. The host activity and app id are set before any module is touched.
 */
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
        // The modules below read the host activity and app id from UTSAndroid, so these
        // assignments come before every module call.
        UTSAndroid.hostActivity = activity
        UTSAndroid.hostAppId = "__UNI__HOSTEXAMPLE"

        val listeners = io.dcloud.uniappxv.UniEventListeners("view")
        // addListener returns the registered listener, so invoking it calls the print with "tap"
        // directly rather than dispatching a click.
        listeners.addListener("click") { println("runtime: click listener got $it") }.invoke("tap")
        // Each set bit of mask 5 (binary 0101) keeps a source field, so fields 0 and 2 come from
        // the source and the rest from the arguments, giving a layout equal to UniNativeLayout(1,
        // 20, 3, 40).
        println("runtime: layout copy with mask 5 = " + io.dcloud.uniappxv.UniNativeLayout.copy(io.dcloud.uniappxv.UniNativeLayout(1, 2, 3, 4), 10, 20, 30, 40, 5))

        // Registers a 2000 ms clip for this path with ShadowMediaPlayer so the player can prepare
        // it; the play listener then reports a duration of 2 s.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("/sdcard/host.mp3"), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0))
        // The ByJs factory returns a handle that UTSBridge resolves to the proxy object the script
        // side would hold.
        val audio = io.dcloud.uts.UTSBridge.getJavaScriptClassInstance(uts.sdk.modules.DCloudUniCreateInnerAudioContext.createInnerAudioContextByJs()) as uts.sdk.modules.DCloudUniCreateInnerAudioContext.InnerAudioContextByJsProxy
        audio.onPlayByJs(io.dcloud.uts.UTSCallback { println("innerAudio: playing, duration " + audio.duration + " s"); null })
        audio.autoplay = true; audio.src = "/sdcard/host.mp3"
        // Draining the main looper runs the queued prepare and autoplay, which is when the play
        // listener prints.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val fs = io.dcloud.uts.UTSBridge.getJavaScriptClassInstance(uts.sdk.modules.DCloudUniFileSystemManager.getFileSystemManagerByJs()) as uts.sdk.modules.DCloudUniFileSystemManager.FileSystemManagerByJsProxy
        fs.writeFileSyncByJs("${activity.filesDir}/host.txt", "hello", "utf-8")
        println("fileSystemManager: host.txt = " + fs.readFileSyncByJs("${activity.filesDir}/host.txt", "base64") + " (base64), files dir: " + fs.readdirSyncByJs(activity.filesDir.path))
        uts.sdk.modules.DCloudUniWebsocket.echoServer().use { server ->
            val ws = io.dcloud.uts.UTSBridge.getJavaScriptClassInstance(uts.sdk.modules.DCloudUniWebsocket.connectSocketByJs(uts.sdk.modules.DCloudUniWebsocket.ConnectSocketOptionsJSONObject().apply { url = server.url("/").toString() })) as uts.sdk.modules.DCloudUniWebsocket.SocketTaskByJsProxy
            var echo: Any? = null
            // Sending from the open listener means the message goes out only once the connection
            // is up.
            ws.onOpenByJs(io.dcloud.uts.UTSCallback { ws.sendByJs(uts.sdk.modules.DCloudUniWebsocket.SendSocketMessageOptionsJSONObject().apply { data = "hello" }) })
            ws.onMessageByJs(io.dcloud.uts.UTSCallback { echo = (it[0] as uts.sdk.modules.DCloudUniWebsocket.OnSocketMessageCallbackResult).data })
            // Blocks until the message listener has stored the echoed payload.
            uts.sdk.modules.DCloudUniWebsocket.waitFor { echo != null }
            println("websocket: echo server sent back $echo")
        }
        // A page is pushed first; the printed route comes from what showLoading returns, and the
        // dialog-page count printed after hideLoading is read from this same page.
        io.dcloud.uniapp.extapi.pageStack.add(io.dcloud.uniapp.extapi.HostPage("pages/index/index"))
        println("showLoading: opened " + uts.sdk.modules.DCloudUniShowLoading.showLoadingByJs(null)?.route)
        uts.sdk.modules.DCloudUniShowLoading.hideLoadingByJs(null)
        println("hideLoading: dialog pages left " + io.dcloud.uniapp.extapi.getCurrentPages()[0].`$getSystemDialogPages`().length)
        val ttsServer = speech.realtime.RealtimeSpeechServer()
        // start() returns the server's address, which goes into the system property
        // kxNativeTts.realtimeUrl before any speech call.
        System.setProperty("kxNativeTts.realtimeUrl", ttsServer.start())
        var ttsDone = false
        // The flag latches: once an event's text contains playback_completed it stays true.
        uts.sdk.modules.kxNativeTts.onNativeTtsEventByJs(io.dcloud.uts.UTSCallback { println("kxNativeTts: ${it[0]}"); ttsDone = ttsDone || "playback_completed" in "${it[0]}" })
        uts.sdk.modules.kxNativeTts.startNativeTtsByJs(uts.sdk.modules.kxNativeTts.NativeTtsStartOptionsJSONObject().apply {
            requestToken = "host-1"; apiKey = "key"; model = ""; text = "Hello"; voice = ""; instructions = ""; workspaceId = ""; region = ""; sampleRate = 24000; volume = 100; sessionConfigJson = "" })
        // Polls at most 200 rounds, each advancing the looper by 50 ms and then sleeping 20 ms of
        // real time; once the flag is set, the remaining rounds do nothing.
        repeat(200) { if (!ttsDone) { org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(20) } }
        uts.sdk.modules.kxNativeTts.stopNativeTtsByJs(); ttsServer.stop()
        val loading = uts.sdk.modules.DCloudUniLoading.NativeLoadingByJs(io.dcloud.uniapp.runtime.UniNativeViewElementImpl(activity))
        loading.updateStyleByJs("#ff0000", "thick")
        println("loading: bar holds the " + loading.customBorder + " ring in #" + Integer.toHexString(loading.newColor))
        println("vue: normalizeSource(3) = " + io.dcloud.uniappxv.vue.vapor.Vue().normalizeSource(3).source)
        // A bundle with one shared data class (id 1): two fields, flagged by bits 0 and 1 of flag group 0.
        val sharedClass = java.nio.ByteBuffer.allocate(36).putInt(1).putInt(2).putInt(2).putInt(0).putInt(0).putInt(0).putInt(1).putInt(0).putInt(1).array()
        val bundle = java.nio.ByteBuffer.allocate(24 + sharedClass.size).putInt(0x54524231).putInt(1).putInt(0).putInt(1).putInt(1).putInt(sharedClass.size).put(sharedClass).array()
        // The loader ignores the key and always returns this bundle, and the style host factory
        // returns its argument unchanged.
        io.dcloud.uniappxv.vue.dynamic_adapter.registerUniDynamicSharedDataLoadBundleBytes { bundle }
        io.dcloud.uniappxv.vue.dynamic_adapter.registerUniDynamicSharedDataStyleHostFactory { it }
        // The last argument selects class 1, the only class in the bundle above.
        val sharedOptions = io.dcloud.uniappxv.shareddata.UniDynamicSharedDataComponentOptions(1, 0, 0, 0, "host-bundle", 1)
        val sharedData = io.dcloud.uniappxv.shareddata.UniDynamicSharedDataComponent(io.dcloud.uniappxv.shareddata.UniDynamicSharedDataPage("host-page", sharedOptions), sharedOptions)
        // Writing field 1 sets its flag and queues a flush job on the main looper. The idle
        // between the two prints runs that job, which clears the flags, so the lines show the flag
        // before and after.
        sharedData._setData(1, "hello")
        println("sharedData: field 1 = ${sharedData.getField(1)}, flag ${sharedData.getFlag(0)} before the flush")
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        println("sharedData: field 1 = ${sharedData.getField(1)}, flag ${sharedData.getFlag(0)} after the flush")
        // Registers, under the payment service, a provider named host-billing whose requestPayment
        // always calls fail with code 700607.
        io.dcloud.uts.UTSProviders.register("payment", "host-billing", object : uts.sdk.modules.DCloudUniPayment.UniPaymentProvider {
            override fun requestPayment(options: uts.sdk.modules.DCloudUniPayment.RequestPaymentOptions) { options.fail?.invoke(uts.sdk.modules.DCloudUniPayment.RequestPaymentFailImpl(700607)) }
        })
        uts.sdk.modules.DCloudUniPayment.requestPaymentByJs(uts.sdk.modules.DCloudUniPayment.RequestPaymentOptionsJSONObject().apply { provider = "host-billing"; orderInfo = "order-1"; fail = io.dcloud.uts.UTSCallback { println("payment: " + (it[0] as uts.sdk.modules.DCloudUniPayment.IRequestPaymentFail).errMsg) } })
        // No oauth provider is registered in this run, and the fail callback prints the errCode it
        // receives.
        uts.sdk.modules.DCloudUniOauth.loginByJs(uts.sdk.modules.DCloudUniOauth.LoginOptionsJSONObject().apply { provider = "weixin"; fail = io.dcloud.uts.UTSCallback { println("oauth: no provider, code " + (it[0] as uts.sdk.modules.DCloudUniOauth.IOauthFail).errCode) } })
        uts.sdk.modules.DCloudUniPush.createPushMessageByJs(uts.sdk.modules.DCloudUniPush.CreatePushMessageOptionsJSONObject().apply {
            content = "hello"; success = io.dcloud.uts.UTSCallback { println("push: createPushMessage success") }
        })
        println("push: channels " + uts.sdk.modules.DCloudUniPush.PushChannelManager.getInstance().getAllChannels())
        val sn = io.dcloud.uts.UTSBridge.getJavaScriptClassInstance(uts.sdk.modules.DCloudUniSecureNetwork.__getSecureNetworkManagerByJs()) as uts.sdk.modules.DCloudUniSecureNetwork.SecureNetworkManagerByJsProxy
        sn.setClientKeyByJs(uts.sdk.modules.DCloudUniSecureNetwork.SetClientKeyOptionsJSONObject().apply { spaceId = "host"; provider = "p1"; clientKey = "MDEyMzQ1Njc4OWFiY2RlZg=="; key = "k1" })
        sn.encryptByJs(uts.sdk.modules.DCloudUniSecureNetwork.EncryptOptionsJSONObject().apply { data = "hello"; spaceId = "host"; provider = "p1"; success = io.dcloud.uts.UTSCallback { println("secureNetwork: encrypt gave " + (it[0] as io.dcloud.uts.UTSJSONObject).toMap()) } })
        // Subscribes before the entry activity exists, so any uni-oauth-weixin event that
        // onRespByJs raises is printed.
        io.dcloud.uniapp.extapi.`$on`("uni-oauth-weixin") { r: Any? -> println("weixinCommon: uni-oauth-weixin " + (r as io.dcloud.uts.UTSJSONObject).toMap()) }
        val wx = Robolectric.buildActivity(uts.sdk.modules.DCloudUniWeixinCommon.WXEntryActivityByJs::class.java).setup().get()
        wx.onRespByJs(com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { code = "host-code"; state = "host" })
        println("weixinCommon: entry activity finishing = " + wx.isFinishing)
        // The returned id is what offKeyboardHeightChangeByJs takes at the end to remove this
        // listener.
        val keyboardId = uts.sdk.modules.DCloudUniKeyboard.onKeyboardHeightChangeByJs(io.dcloud.uts.UTSCallback { println("keyboard: height " + (it[0] as uts.sdk.modules.DCloudUniKeyboard.OnKeyboardHeightChangeCallbackResult).height) })
        uts.sdk.modules.DCloudUniKeyboard.hideKeyboardByJs(uts.sdk.modules.DCloudUniKeyboard.HideKeyboardOptionsJSONObject().apply { success = io.dcloud.uts.UTSCallback { println("keyboard: hideKeyboard success") } })
        uts.sdk.modules.DCloudUniKeyboard.offKeyboardHeightChangeByJs(keyboardId)
    }
}
