// Stand-in for the push SDK's GTCmdMessage (com.igexin.sdk.message, not served): the result of a command
// sent to the push service.
package com.igexin.sdk.message

open class GTCmdMessage
