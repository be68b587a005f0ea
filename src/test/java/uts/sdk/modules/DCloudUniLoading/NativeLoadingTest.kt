/*
 * Robolectric tests for NativeLoadingByJs, the progress ring hosted by a native view element. Each
 * test builds its own element and loading view. ring reads the current indeterminate drawable,
 * which is replaced whenever the style changes, so it must be read again after each update. Style
 * calls pick the ring resource and a SRC_IN tint, pause stops the ring's animation, and destroy
 * drops the views.
 */
package uts.sdk.modules.DCloudUniLoading

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import io.dcloud.uniapp.runtime.UniNativeViewElementImpl
import io.dcloud.uts.uniLoading.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NativeLoadingTest {
    private val element = UniNativeViewElementImpl(Robolectric.buildActivity(Activity::class.java).setup().get())
    private val loading = NativeLoadingByJs(element)
    private val ring get() = loading.progressBarView!!.indeterminateDrawable as AnimatedVectorDrawable

    // An animated vector starts on the first frame it is drawn in; this draws one.
    private fun frame() = loading.progressBarView!!.draw(Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))

    private fun assertRing(resId: Int, color: Int) {
        assertEquals(resId, shadowOf(ring as Drawable).createdFromResId)
        assertEquals(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN), ring.colorFilter)
    }

    @Test
    fun styleBindsRingAndDestroyDropsViews() {
        // Construction alone puts the ring's container in as the element's first child.
        assertSame(loading.pbContainer, element.container.getChildAt(0))
        loading.updateStyleByJs("#ff0000", "thick")
        // "thick" selects the bold ring, and the hex colour becomes an SRC_IN filter of pure red.
        assertRing(R.drawable.animated_ring_loading_bold_linear, Color.RED)
        frame()
        assertTrue(ring.isRunning)
        loading.updateStyleByJs(null, null)
        // A null colour and a null style fall back to the normal ring tinted black.
        assertRing(R.drawable.animated_ring_loading_normal_linear, Color.BLACK)
        loading.destroyByJs()
        assertNull(loading.progressBarView)
        // Destroy clears both references, so later calls see null views.
        assertNull(loading.pbContainer)
    }

    @Test
    fun pauseHoldsAfterReapply() {
        // A named colour such as "red" is accepted as well as hex.
        loading.updateStyleByJs("red", "normal")
        frame()
        loading.updatePausedByJs(true)
        assertFalse(ring.isRunning)
        // A new style starts the new ring; the re-apply 20 ms later stops it before its first frame.
        loading.updateStyleByJs("red", "thick")
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        frame()
        // The paused state survived the style change, so the fresh ring does not run.
        assertFalse(ring.isRunning)
        loading.updatePausedByJs(false)
        // Unpausing starts the current ring again without another draw.
        assertTrue(ring.isRunning)
    }
}
