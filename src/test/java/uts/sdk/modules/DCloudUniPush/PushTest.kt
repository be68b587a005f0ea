/*
 * Robolectric tests for the push module, driven through UniPushIntentServiceByJs callbacks as the
 * push SDK would call them. Each test starts with a fresh host activity and app id and no message
 * listeners. The client id, queued messages and notifications live in module state shared across
 * calls. Timed behaviour (the client-id timeout, delayed local messages and the badge
 * notification) is stepped by idling the main looper in whole seconds, and notifications are read
 * back from the shadowed NotificationManager.
 */
package uts.sdk.modules.DCloudUniPush

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import io.dcloud.uniapp.UniError
import io.dcloud.uts.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var app: Application
    /**
     * One service instance plays the push SDK for every test.
     */
    private val service = UniPushIntentServiceByJs()

    @Before
    fun host() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.hostActivity = activity
        UTSAndroid.hostAppId = "__UNI__PUSH"
        app = activity.application
        // Removes listeners left by earlier tests, since null removes all of them.
        offPushMessageByJs(null)
    }

    /**
     * Records the first callback argument, or null when the callback got none.
     */
    private fun cb(out: MutableList<Any?>) = UTSCallback { out.add(it.getOrNull(0)) }
    private fun notes() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private fun text(n: Notification, key: String) = n.extras.getCharSequence(key).toString()
    /**
     * A transmit message carries the text as raw bytes, as a pushed payload would.
     */
    private fun send(text: String) = service.onReceiveMessageDataByJs(app, GTTransmitMessage(text.toByteArray()))
    /**
     * Reduces an event to "type:payload", for example "click:null" for a click with no payload.
     */
    private fun event(e: Any?) = (e as OnPushMessageCallbackResult).let { it.type + ":" + it.data["payload"] }

    @Test
    fun clientIdTimesOutThenArrivesAndIsCached() {
        val got = mutableListOf<Any?>()
        val options = GetPushClientIdOptionsJSONObject().apply { success = cb(got); fail = cb(got) }
        getPushClientIdByJs(options)
        ShadowLooper.idleMainLooper(14, SECONDS)
        assertTrue(got.isEmpty())
        // The request fails at the 15-second mark, not before, with errCode -1.
        ShadowLooper.idleMainLooper(1, SECONDS)
        assertEquals(-1, (got.single() as UniError).errCode)
        got.clear()
        getPushClientIdByJs(options)
        service.onReceiveClientIdByJs(app, "cid-1")
        // A client id that arrives while a request waits answers that request, and no timeout
        // failure follows.
        ShadowLooper.idleMainLooper(15, SECONDS)
        // The id is now cached, so this request succeeds at once.
        getPushClientIdByJs(options)
        assertEquals(listOf("cid-1", "cid-1"), got.map { (it as GetPushClientIdSuccess).cid })
    }

    @Test
    fun messagesQueueUntilAListenerAndReachEveryListener() {
        val got = mutableListOf<Any?>()
        val first = cb(got)
        onPushMessageByJs(first)
        // Removing the only listener makes incoming messages wait in a queue.
        offPushMessageByJs(first)
        send("plain")
        service.onNotificationMessageClickedByJs(app, GTNotificationMessage("T", "C"))
        onPushMessageByJs(first)
        // Re-registering delivers the queued events, with the click ahead of the plain message
        // although the click arrived later.
        assertEquals(listOf("click:null", "receive:plain"), got.map(::event))
        val second = mutableListOf<Any?>()
        onPushMessageByJs(cb(second))
        // A version 2 message is delivered as a receive event with its payload.
        send("""{"unipush_version":"2","title":"t","content":"c","payload":"v2"}""")
        assertEquals("receive:v2", event(got.last()))
        // Every registered listener gets the same event.
        assertEquals("receive:v2", event(second.single()))
        send("""{"title":"N","content":"shown","payload":"p"}""")
        send("""{"unipush_version":"2","force_notification":true,"content":"forced"}""")
        // A message without the version field, and a version 2 message with force_notification,
        // are posted as notifications instead of events.
        assertEquals(listOf("shown", "forced"), notes().map { text(it, Notification.EXTRA_TEXT) })
        offPushMessageByJs(null)
        send("after off")
        // Nothing reaches a listener after all are removed, and the two notification messages
        // never reached one either.
        assertEquals(3, got.size)
    }

    @Test
    fun channelManagerSetsAndListsChannels() {
        val proxy = UTSBridge.getJavaScriptClassInstance(getChannelManagerByJs()) as ChannelManagerByJsProxy
        // Importance 4 is passed through to the system channel.
        proxy.setPushChannelByJs(SetPushChannelOptionsJSONObject().apply { channelId = "news"; channelDesc = "News"; importance = 4 })
        assertEquals(listOf("news"), proxy.getAllChannelsByJs())
        assertEquals(4, app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("news").importance)
    }

    @Test
    fun createPushMessageAfterDelayOrNow() {
        val got = mutableListOf<Any?>()
        createPushMessageByJs(CreatePushMessageOptionsJSONObject().apply {
            content = "later"; delay = 5; payload = _uO("k" to 1); success = cb(got); complete = cb(got)
        })
        // success and complete both fire at once, before the delayed notification exists.
        assertTrue(got.size == 2 && got.all { it is CreatePushMessageSuccess })
        assertTrue(notes().isEmpty())
        ShadowLooper.idleMainLooper(5, SECONDS)
        val later = notes().single()
        // With no title given, the notification title is "uniappxv".
        assertEquals("uniappxv", text(later, Notification.EXTRA_TITLE))
        // The payload object is serialised to JSON and put on the notification's content intent.
        assertEquals("""{"k":1}""", shadowOf(later.contentIntent).savedIntent.getStringExtra("payload"))
        createPushMessageByJs(CreatePushMessageOptionsJSONObject().apply { title = "T"; content = "now" })
        // Without a delay the notification is posted immediately.
        assertEquals(listOf("later", "now"), notes().map { text(it, Notification.EXTRA_TEXT) })
    }

    @Test
    fun badgeOnXiaomiPostsTheCountAsNotification() {
        // On Xiaomi the badge count is shown as a notification.
        ShadowBuild.setManufacturer("Xiaomi")
        setAppBadgeNumberByJs(3, null)
        assertTrue(notes().isEmpty())
        // The notification appears only after the main looper runs for one second.
        ShadowLooper.idleMainLooper(1, SECONDS)
        val n = notes().single()
        assertEquals(3, n.number)
        assertEquals("You have 3 unread messages", text(n, Notification.EXTRA_TEXT))
        assertEquals("LOCAL_BADGE_NUM", n.channelId)
    }

    @Test
    fun launcherEntryAndPushServiceStart() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher intent resolves to PandoraEntryByJs.
        assertEquals(PandoraEntryByJs::class.java.name, launch.component!!.className)
        val entry = Robolectric.buildActivity(PandoraEntryByJs::class.java, launch).setup().get()
        UTSAndroid.hostActivity = null
        entry.onCreateByJs(null)
        // Creating the entry activity makes it the host activity.
        assertSame(entry, UTSAndroid.hostActivity)
        assertNotNull(app.packageManager.resolveService(Intent(app, UniPushServiceByJs::class.java), 0))
        // Starting the declared service must not throw.
        Robolectric.buildService(UniPushServiceByJs::class.java).create().startCommand(0, 1)
    }
}
