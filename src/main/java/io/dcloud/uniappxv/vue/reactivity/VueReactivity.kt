/*
 * Gives effects a minimal run cycle. VueReactivity holds the effect that is running now, and
 * ReactiveEffect.run puts itself in that place around fn and then restores the previous effect, so
 * nested runs unwind correctly. Cleanups registered during a run are stored on the effect and run
 * untracked at the start of its next run.
 */
package io.dcloud.uniappxv.vue.reactivity

import android.util.Log

/** Knows the effect that is running, so cleanups registered during a run belong to it. */
open class VueReactivity {
    open var activeEffect: ReactiveEffect? = null

    /** Runs a cleanup outside any effect, so nothing it reads is tracked. */
    open fun cleanupEffect(fn: () -> Unit) {
        val prev = activeEffect
        activeEffect = null
        try {
            fn()
        } finally {
            activeEffect = prev
        }
    }

    /** Registers fn to run before the running effect runs again. */
    open fun onEffectCleanup(fn: () -> Unit, failSilently: Boolean = false) {
        val effect = activeEffect
        if (effect != null) {
            effect.cleanups.add(fn)
        } else if (!failSilently) {
            Log.w("VueReactivity", "onEffectCleanup() was called when there was no active effect to associate with.")
        }
    }
}

/** An effect: each run first runs the cleanups of the last run, then fn as the active effect. */
open class ReactiveEffect(open val reactivity: VueReactivity) {
    open var fn: () -> Unit = {}
    val cleanups = ArrayList<() -> Unit>()

    open fun run() {
        // The list is emptied before the old cleanups and fn run, so fn's new cleanups never mix
        // with the old ones.
        val last = cleanups.toList()
        cleanups.clear()
        last.forEach { reactivity.cleanupEffect(it) }
        val prev = reactivity.activeEffect
        reactivity.activeEffect = this
        try {
            fn()
        } finally {
            // Restored in finally, so a throwing fn still puts the outer effect back.
            reactivity.activeEffect = prev
        }
    }
}
