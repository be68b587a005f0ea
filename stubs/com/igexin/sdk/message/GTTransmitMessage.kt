// Stand-in for the push SDK's GTTransmitMessage (com.igexin.sdk.message, not served): a transmitted
// (pass-through) message, whose payload is the bytes the sender wrote.
package com.igexin.sdk.message

open class GTTransmitMessage(var payload: ByteArray? = null)
