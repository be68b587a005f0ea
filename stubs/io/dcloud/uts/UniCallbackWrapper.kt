// Stand-in for the host's UniCallbackWrapper (io.dcloud.uts, not served): a script callback kept with its event name.
package io.dcloud.uts

@Suppress("UNCHECKED_CAST")
class UniCallbackWrapper(val callback: Function<*>, val name: String) {
    fun invoke(vararg args: Any?): Any? = when (callback) {
        is Function0<*> -> callback()
        is Function1<*, *> -> (callback as Function1<Any?, Any?>)(args.getOrNull(0))
        is Function2<*, *, *> -> (callback as Function2<Any?, Any?, Any?>)(args.getOrNull(0), args.getOrNull(1))
        else -> throw IllegalArgumentException("Unsupported callback arity for $name")
    }
}
