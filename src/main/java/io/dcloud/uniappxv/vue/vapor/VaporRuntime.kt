/*
 * Small runtime records for vapor rendering: an effect scope holding its cleanups, a component
 * instance that owns a scope, number codes for job type and run thread, and the render effect.
 * RenderEffect.initialize captures the current instance once, so every later run renders as that
 * instance even when another one is current at run time.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.vue.reactivity.ReactiveEffect
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uts.UTSArray

/** Collects the cleanups that run when the scope is disposed. */
open class EffectScope {
    open var cleanups = UTSArray<() -> Unit>()
    open var cleanupsLength: Number = 0
}

open class VaporComponentInstance(open var scope: EffectScope = EffectScope())

object RenderEffectSchedulerJobType {
    val RENDER_EFFECT: Number = 0
}

object UniSharedDataRunThread {
    val main: Number = 0
}

data class ResolvedSource(val source: Any?, val isCollection: Boolean, val isInline: Boolean)

data class Tuple2<A, B>(val first: A, val second: B)

/**
 * The effect behind a render: initialize makes fn run render(false) as the instance that was current
 * then, in the given scope, and puts the previous instance and scope back afterwards.
 */
open class RenderEffect(
    open val vue: Vue,
    reactivity: VueReactivity,
    open val render: (withoutLifecycle: Boolean) -> Unit,
    open val jobType: Number,
    open val runThread: Number
) : ReactiveEffect(reactivity) {
    open fun initialize(scope: EffectScope?) {
        // Read once in initialize, not again on each run.
        val instance = vue.currentInstance
        fn = {
            val prev = vue.setCurrentInstance(instance, scope)
            try {
                render(false)
            } finally {
                // Done in finally, so a render that throws still puts back the previous instance
                // and scope.
                vue.simpleSetCurrentInstance(prev.first)
                vue.setCurrentScope(prev.second)
            }
        }
    }
}
