/*
 * Exposes a Stats object through forwarding members: every property reads and writes the wrapped
 * instance, so changes made through the proxy land on that Stats.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

open class StatsByJsProxy(ins: Stats) {

    /**
     * Lateinit, but always assigned in init from the constructor argument, so it is set once
     * construction completes.
     */
    lateinit var __instance: Stats

    init {
        __instance = ins
    }

    var mode: Number
        get() {
            return this.__instance.mode
        }
        set(value) {
            this.__instance.mode = value
        }

    var size: Number
        get() {
            return this.__instance.size
        }
        set(value) {
            this.__instance.size = value
        }

    var lastAccessedTime: Number
        get() {
            return this.__instance.lastAccessedTime
        }
        set(value) {
            this.__instance.lastAccessedTime = value
        }

    var lastModifiedTime: Number
        get() {
            return this.__instance.lastModifiedTime
        }
        set(value) {
            this.__instance.lastModifiedTime = value
        }

    var mIsFile: Boolean
        get() {
            return this.__instance.mIsFile
        }
        set(value) {
            this.__instance.mIsFile = value
        }

    /**
     * The answer comes entirely from the wrapped instance's isDirectory(), since the proxy keeps
     * no state of its own.
     */
    open fun isDirectoryByJs(): Boolean {
        return this.__instance.isDirectory()
    }

    open fun isFileByJs(): Boolean {
        return this.__instance.isFile()
    }
}
