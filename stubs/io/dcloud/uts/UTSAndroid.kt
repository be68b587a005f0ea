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

    // A CSS colour as an Android colour int: #rgb, #rrggbb, #aarrggbb, rgb(r, g, b), rgba(r, g, b, a) with
    // a from 0 to 1, or a colour name; defaultColor for what it cannot read.
    fun convertToNativeColor(color: String, defaultColor: Int): Int {
        val c = color.trim().lowercase()
        val fn = Regex("""rgba?\((.*)\)""").matchEntire(c)
        return try {
            when {
                fn != null -> {
                    val p = fn.groupValues[1].split(",").map { it.trim() }
                    if (p.size != (if (c.startsWith("rgba")) 4 else 3)) return defaultColor
                    val (r, g, b) = p.take(3).map { it.toInt().coerceIn(0, 255) }
                    val a = if (p.size == 4) java.lang.Math.round(p[3].toFloat().coerceIn(0f, 1f) * 255) else 255
                    android.graphics.Color.argb(a, r, g, b)
                }
                c.length == 4 && c[0] == '#' -> android.graphics.Color.parseColor("#" + c.drop(1).map { "$it$it" }.joinToString(""))
                c == "transparent" -> android.graphics.Color.TRANSPARENT
                else -> android.graphics.Color.parseColor(c)
            }
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }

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
