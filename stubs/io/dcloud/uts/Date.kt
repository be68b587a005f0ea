// Stand-in for the host's Date (io.dcloud.uts, not served): the script runtime's Date; only Date.now().
package io.dcloud.uts

open class Date {
    companion object {
        // Milliseconds since the epoch.
        fun now(): Number = System.currentTimeMillis()
    }
}
