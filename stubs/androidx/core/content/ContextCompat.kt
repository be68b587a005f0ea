// Stand-in for androidx.core's ContextCompat (androidx.core, not served): the platform call it wraps.
package androidx.core.content

import android.content.Context
import android.graphics.drawable.Drawable

object ContextCompat {
    /**
     * Unlike the real ContextCompat, there is no fallback for API levels below 21.
     */
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = context.getDrawable(id)
}
