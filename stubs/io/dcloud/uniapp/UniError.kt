// Stand-in for the host's UniError (io.dcloud.uniapp, not served): the error a module hands to a fail callback.
package io.dcloud.uniapp

open class UniError(var errSubject: String, var errCode: Number, var errMsg: String) : Exception(errMsg)
