// Stand-in for the push SDK's GTNotificationMessage (com.igexin.sdk.message, not served): a notification the
// push service showed, with its title and text.
package com.igexin.sdk.message

open class GTNotificationMessage(var title: String? = null, var content: String? = null)
