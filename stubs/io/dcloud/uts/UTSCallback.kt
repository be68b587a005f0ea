// Stand-in for the host's UTSCallback (io.dcloud.uts, not served): a script function handed to a module.
// Whoever plays the host (the example, a test) builds one from a Kotlin function.
package io.dcloud.uts

open class UTSCallback(private val function: (Array<out Any?>) -> Any? = { null }) {
    // The module may cache the Kotlin wrapper it made for this script function here.
    var fnJS: Any? = null

    open operator fun invoke(vararg args: Any?): Any? = function(args)
}
