// Stand-in for the host's UTSObject and JsonNotNull (io.dcloud.uts, not served): the base of typed script
// objects, and the mark on a property that is never null in JSON.
package io.dcloud.uts

open class UTSObject

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonNotNull
