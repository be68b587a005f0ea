/*
 * Declares the file system manager's error codes and their messages, and the two ways to get a
 * manager. getFileSystemManager builds a new FileSystemManagerImpl, and getFileSystemManagerByJs
 * wraps one for the script side and returns the bridge's handle for it.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.Map
import io.dcloud.uts.UTSBridge
import io.dcloud.uts._uA

// Error codes: 1300000 plus the matching errno.
const val ENOENT = 1300002
const val EBADF = 1300009
const val EACCES = 1300013
const val EEXIST = 1300017
const val ENOTDIR = 1300020
const val EISDIR = 1300021
const val EINVAL = 1300022
const val ENOTEMPTY = 1300039
const val ESYSTEM = 1300201

/** Error code to message table for every fail and throw of the file system manager. */
val FileSystemErrors: Map<Number, String> = Map(
    _uA(
        _uA(ENOENT, "no such file or directory"),
        _uA(EBADF, "bad file descriptor"),
        _uA(EACCES, "permission denied"),
        _uA(EEXIST, "already exists"),
        _uA(ENOTDIR, "not a directory"),
        _uA(EISDIR, "is a directory"),
        _uA(EINVAL, "bad argument"),
        _uA(ENOTEMPTY, "directory not empty"),
        _uA(ESYSTEM, "system error"),
    )
)

/**
 * Returns a new instance on every call, so callers never share a manager.
 */
fun getFileSystemManager(): FileSystemManager {
    return FileSystemManagerImpl()
}

/**
 * Wraps a new manager for JavaScript and returns the Int handle the bridge registers it under.
 */
fun getFileSystemManagerByJs(): Int {
    // Each call registers a separate proxy, so two script calls get two handles over two managers.
    return UTSBridge.registerJavaScriptClassInstance(FileSystemManagerByJsProxy(getFileSystemManager()))
}
