/*
 * Robolectric tests for the keyboard module's hide call and its keyboard-height listeners, run
 * against a fresh Activity set as UTSAndroid.hostActivity before each test. focused() puts a view
 * into the content tree, focuses it and opens the soft input. hide() calls hideKeyboardByJs and
 * drains the main looper so its callbacks are recorded. keyboard() fakes a keyboard by shrinking
 * the display and firing a global layout, which is how the height listeners are driven here.
 */
package uts.sdk.modules.DCloudUniKeyboard

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KeyboardTest {
    private lateinit var activity: Activity

    @Before
    fun host() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.hostActivity = activity
        // Resets the module-level inputManager so no value from an earlier test's activity carries
        // over.
        inputManager = null
    }

    private fun focused(field: View): View {
        // A focusable view ahead of the field takes the focus the field gives up.
        val root = LinearLayout(activity).apply { addView(View(activity).apply { isFocusable = true }) }
        // A view that already has a parent (the WebView case) cannot be added a second time, so
        // its parent goes in instead.
        root.addView(if (field.parent == null) field else field.parent as View, LinearLayout.LayoutParams(200, 200))
        activity.setContentView(root)
        shadowOf(Looper.getMainLooper()).idle()
        field.requestFocus()
        // Makes activity.currentFocus report the field, which requestFocus alone does not do under
        // Robolectric.
        shadowOf(activity).setCurrentFocus(field)
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(field, 0)
        return field
    }

    private fun hide(): List<String> {
        val calls = ArrayList<String>()
        hideKeyboardByJs(HideKeyboardOptionsJSONObject().apply {
            success = UTSCallback { calls.add("success") }
            complete = UTSCallback { calls.add("complete") }
        })
        // Runs main-looper work due within 16 ms, so anything the hide call posted has finished
        // before the recorded calls are returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        return calls
    }

    @Test
    fun hideClearsFocusOutsideAWebViewOnly() {
        val edit = focused(EditText(activity))
        // success is reported before complete, and each only once.
        assertEquals(listOf("success", "complete"), hide())
        assertFalse(edit.hasFocus())
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)

        val inWebView = EditText(activity)
        WebView(activity).addView(inWebView, ViewGroup.LayoutParams(100, 50))
        focused(inWebView)
        hide()
        // A field inside a WebView keeps its focus after a hide.
        assertTrue(inWebView.hasFocus())
    }

    // The keyboard covers the bottom of the window: the visible display frame ends above it.
    private fun keyboard(height: Int) {
        val decor = activity.window.decorView
        // With a decor height of 1000, keyboard(300) makes the display 700 high and the listeners
        // should see 300. keyboard(0) restores the full height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.rootView.height - height)
        decor.viewTreeObserver.dispatchOnGlobalLayout()
    }

    @Test
    fun heightChangesReachEveryCallbackUntilOff() {
        val heights = ArrayList<String>()
        val first = onKeyboardHeightChangeByJs(UTSCallback { heights.add("a" + (it[0] as OnKeyboardHeightChangeCallbackResult).height) })
        val second = onKeyboardHeightChangeByJs(UTSCallback { heights.add("b" + (it[0] as OnKeyboardHeightChangeCallbackResult).height) })
        keyboard(300)
        // The same height a second time adds nothing, so only changes are reported.
        keyboard(300)
        assertEquals(listOf("a300", "b300"), heights)

        offKeyboardHeightChangeByJs(first)
        keyboard(0)
        // After first is removed, only second hears the drop to 0.
        assertEquals(listOf("a300", "b300", "b0"), heights)

        onKeyboardHeightChangeByJs(UTSCallback { heights.add("c") })
        // Passing null removes every remaining listener, including second and the one just added.
        offKeyboardHeightChangeByJs(null)
        keyboard(200)
        assertEquals(3, heights.size)
        // Each registration returns a distinct value.
        assertTrue(second != first)
    }
}
