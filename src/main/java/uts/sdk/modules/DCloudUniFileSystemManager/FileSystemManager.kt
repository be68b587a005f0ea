/*
 * Declares the data that the file-system API exchanges. There is one options class per async call,
 * holding its inputs plus optional success, fail and complete callbacks. Every result class
 * extends FileManagerSuccessResult and so carries an errMsg. Most async calls have a Sync twin
 * that takes the same inputs directly and either returns the result or throws
 * FileSystemManagerFail. A file descriptor is an opaque string: open or openSync returns it, and
 * it comes back through the fd field of close, read, write, fstat and ftruncate.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

/**
 * Receives the same FileSystemManagerFail that the Sync twin would throw.
 */
typealias FailCallback = (err: FileSystemManagerFail) -> Unit
/**
 * Called last on both paths, with the success result or with the failure.
 */
typealias CompleteCallback = (res: Any) -> Unit
/**
 * Used by calls whose result carries only errMsg. Calls that return data have their own typed
 * success callback.
 */
typealias SuccessCallback = (res: FileManagerSuccessResult) -> Unit

/** The error every failed call hands to fail (async) or throws (sync): a code and its message from FileSystemErrors. */
open class FileSystemManagerFail(var errCode: Number, var errMsg: String = FileSystemErrors.get(errCode) ?: "") : Exception(errMsg)

/** Stats of one file or directory: mode holds the file type bits and permissions; times are in seconds. */
open class Stats(var mode: Number, var size: Number, var lastAccessedTime: Number, var lastModifiedTime: Number, var mIsFile: Boolean) {
    /**
     * The mask 0xF000 keeps only the file-type bits, and 0x4000 is the directory type. For
     * example, mode 0x41ED (a drwxr-xr-x directory) masks to 0x4000, so this is true. Mode 0x81A4
     * (a regular file) masks to 0x8000, so this is false.
     */
    open fun isDirectory(): Boolean = (mode.toInt() and 0xF000) == 0x4000
    /**
     * This comes from mIsFile, not from mode. For an entry that is neither a regular file nor a
     * directory, isFile and isDirectory can both be false.
     */
    open fun isFile(): Boolean = mIsFile
}
/**
 * Pairs a path string with its Stats. statSync returns one of these for each path it visits.
 */
open class FileStats(var path: String, var stats: Stats)
/**
 * bytesRead can be smaller than the requested length when the end of the file is reached, and is 0
 * at the end of the file. arrayBuffer is the same buffer the caller passed in, now filled.
 */
open class ReadResult(var bytesRead: Number, var arrayBuffer: ArrayBuffer)
/**
 * bytesWritten is the number of bytes taken from data, after offset and length are applied.
 */
open class WriteResult(var bytesWritten: Number)
/** One entry readZipEntry reads: its path in the zip and the encoding of its data (none: ArrayBuffer). */
open class EntryItem(var path: String, var encoding: String? = null)
/**
 * Exactly one field is set for each entry. data is an ArrayBuffer or a String depending on the
 * encoding. errMsg is set when the named entry is not in the zip.
 */
open class ZipFileItem(var data: Any? = null, var errMsg: String? = null)

/**
 * errMsg has the form "<call>:ok", for example "mkdir:ok".
 */
open class FileManagerSuccessResult(var errMsg: String)
/**
 * The stats array starts with the requested path. For a recursive stat, every entry below it
 * follows.
 */
open class StatSuccessResult(errMsg: String, var stats: UTSArray<FileStats>) : FileManagerSuccessResult(errMsg)
open class FStatSuccessResult(errMsg: String, var stats: Stats) : FileManagerSuccessResult(errMsg)
/**
 * size is the file length in bytes. digest is the lowercase hex md5 or sha1 of the whole content.
 */
open class GetFileInfoSuccessResult(errMsg: String, var size: Number, var digest: String) : FileManagerSuccessResult(errMsg)
/**
 * fileList holds the full paths of the files in the saved-files folder, sorted as strings.
 */
open class GetSavedFileListResult(errMsg: String, var fileList: UTSArray<String>) : FileManagerSuccessResult(errMsg)
/**
 * fd is the string id to pass to later read, write, fstat, ftruncate and close calls.
 */
open class OpenFileSuccessResult(errMsg: String, var fd: String) : FileManagerSuccessResult(errMsg)
/**
 * data is an ArrayBuffer when no encoding was given, otherwise a String.
 */
open class ReadFileSuccessResult(errMsg: String, var data: Any) : FileManagerSuccessResult(errMsg)
/**
 * files holds entry names only (not full paths), sorted, from the directory itself without
 * descending.
 */
open class ReadDirSuccessResult(errMsg: String, var files: UTSArray<String>) : FileManagerSuccessResult(errMsg)
/** entries: each entry path to its ZipFileItem. */
open class ReadZipEntrySuccessResult(errMsg: String, var entries: UTSJSONObject) : FileManagerSuccessResult(errMsg)
/**
 * data is the decompressed bytes, decoded as UTF-8 text.
 */
open class ReadCompressedFileResult(errMsg: String, var data: String) : FileManagerSuccessResult(errMsg)
/**
 * savedFilePath is where the temp file now lives.
 */
open class SaveFileSuccessResult(errMsg: String, var savedFilePath: String) : FileManagerSuccessResult(errMsg)

/**
 * Only existence of the path is checked.
 */
open class AccessOptions(var path: String, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * data must be a String or an ArrayBuffer. encoding is applied only to a String. The file must
 * already exist.
 */
open class AppendFileOptions(var filePath: String, var encoding: String? = null, var data: Any, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
open class CloseOptions(var fd: String, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
open class CloseSyncOptions(var fd: String)
open class CopyFileOptions(var srcPath: String, var destPath: String, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * The stats describe whatever is at the path recorded when the fd was opened.
 */
open class FStatOptions(var fd: String, var success: ((res: FStatSuccessResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
open class FStatSyncOptions(var fd: String)
/**
 * length is the new file size in bytes. A larger value grows the file.
 */
open class FTruncateFileOptions(var fd: String, var length: Number, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
open class FTruncateFileSyncOptions(var fd: String, var length: Number)
/**
 * digestAlgorithm accepts md5 or sha1 in any case. Null means md5.
 */
open class GetFileInfoOptions(var filePath: String, var digestAlgorithm: String? = null, var success: ((res: GetFileInfoSuccessResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
open class GetSavedFileListOptions(var success: ((res: GetSavedFileListResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * Without recursive, the parent must already exist and the directory must not. With recursive,
 * missing parents are created and an existing directory is not an error.
 */
open class MkDirOptions(var dirPath: String, var recursive: Boolean = false, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * flag is one of the open modes r, w or a, optionally with s, x and +. Any other string fails with
 * EINVAL.
 */
open class OpenFileOptions(var filePath: String, var flag: String, var success: ((res: OpenFileSuccessResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
open class OpenFileSyncOptions(var filePath: String, var flag: String)
/**
 * A null encoding returns raw bytes as an ArrayBuffer. base64 returns base64 text. Any other value
 * is taken as a charset name.
 */
open class ReadFileOptions(var encoding: String? = null, var filePath: String, var success: ((res: ReadFileSuccessResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * offset is where to write inside arrayBuffer. position is where to read in the file. length
 * defaults to the space left in the buffer after offset.
 */
open class ReadOption(var arrayBuffer: ArrayBuffer, var fd: String, var length: Number? = null, var offset: Number? = null, var position: Number? = null, var complete: CompleteCallback? = null, var fail: FailCallback? = null, var success: ((res: ReadResult) -> Unit)? = null)
open class ReadSyncOption(var arrayBuffer: ArrayBuffer, var fd: String, var length: Number? = null, var offset: Number? = null, var position: Number? = null)
open class ReadDirOptions(var dirPath: String, var success: ((res: ReadDirSuccessResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * A null entries list reads every non-directory entry of the zip. An item's own encoding overrides
 * encoding.
 */
open class ReadZipEntryOptions(var filePath: String, var encoding: String? = null, var entries: UTSArray<EntryItem>? = null, var success: ((res: ReadZipEntrySuccessResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * Without recursive, only an empty directory can be removed.
 */
open class RmDirOptions(var dirPath: String, var recursive: Boolean = false, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
open class RenameOptions(var oldPath: String, var newPath: String, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
open class RemoveSavedFileOptions(var filePath: String, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
open class ReadCompressedFileOptions(var filePath: String, var compressionAlgorithm: String, var success: ((res: ReadCompressedFileResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * With a null filePath, the file goes into the saved-files folder under a new unique name.
 */
open class SaveFileOptions(var tempFilePath: String, var filePath: String? = null, var success: ((res: SaveFileSuccessResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * recursive adds every entry below path to the result.
 */
open class StatOptions(var path: String, var recursive: Boolean = false, var success: ((res: StatSuccessResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * A null length truncates the file to 0 bytes.
 */
open class TruncateFileOptions(var filePath: String, var length: Number? = null, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
open class UnLinkOptions(var filePath: String, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * targetPath is created as needed. Entries that resolve outside it fail the whole call.
 */
open class UnzipFileOptions(var zipFilePath: String, var targetPath: String, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * The file is created or overwritten. Its parent directory must exist.
 */
open class WriteFileOptions(var filePath: String, var encoding: String? = null, var data: Any, var success: SuccessCallback? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * With an fd opened in append mode, position is ignored and each write goes to the end.
 */
open class WriteOptions(var fd: String, var data: Any, var offset: Number? = null, var length: Number? = null, var position: Number? = null, var encoding: String? = null, var success: ((res: WriteResult) -> Unit)? = null, var fail: FailCallback? = null, var complete: CompleteCallback? = null)
/**
 * The parameter order here (encoding, length, offset) differs from WriteOptions, so a positional
 * construction must follow this order.
 */
open class WriteSyncOptions(var fd: String, var data: Any, var encoding: String? = null, var length: Number? = null, var offset: Number? = null, var position: Number? = null)

/** What the script side reaches through FileSystemManagerByJsProxy. Async calls end in success or fail, then complete. */
interface FileSystemManager {
    fun access(options: AccessOptions)
    // Returns normally when the path exists and throws FileSystemManagerFail with ENOENT when it
    // does not.
    fun accessSync(path: String)
    fun appendFile(options: AppendFileOptions)
    fun appendFileSync(filePath: String, data: Any, encoding: String?)
    fun close(options: CloseOptions)
    fun closeSync(options: CloseSyncOptions)
    fun copyFile(options: CopyFileOptions)
    fun copyFileSync(srcPath: String, destPath: String)
    fun fstat(options: FStatOptions)
    fun fstatSync(options: FStatSyncOptions): Stats
    fun ftruncate(options: FTruncateFileOptions)
    fun ftruncateSync(options: FTruncateFileSyncOptions)
    fun getFileInfo(options: GetFileInfoOptions)
    fun getSavedFileList(options: GetSavedFileListOptions)
    fun mkdir(options: MkDirOptions)
    fun mkdirSync(dirPath: String, recursive: Boolean)
    fun open(options: OpenFileOptions)
    // Returns a new fd string. The caller must eventually pass it to close or closeSync, or the
    // file stays open.
    fun openSync(options: OpenFileSyncOptions): String
    fun readFile(options: ReadFileOptions)
    // Returns an ArrayBuffer or a String, following the same encoding rule as ReadFileOptions.
    fun readFileSync(filePath: String, encoding: String?): Any
    fun read(options: ReadOption)
    fun readSync(options: ReadSyncOption): ReadResult
    fun readdir(options: ReadDirOptions)
    fun readdirSync(dirPath: String): UTSArray<String>
    fun readZipEntry(options: ReadZipEntryOptions)
    fun rmdir(options: RmDirOptions)
    fun rmdirSync(dirPath: String, recursive: Boolean)
    fun rename(options: RenameOptions)
    fun renameSync(oldPath: String, newPath: String)
    fun removeSavedFile(options: RemoveSavedFileOptions)
    fun readCompressedFile(options: ReadCompressedFileOptions)
    fun readCompressedFileSync(filePath: String, compressionAlgorithm: String): String
    fun saveFile(options: SaveFileOptions)
    // Returns the destination path as a string.
    fun saveFileSync(tempFilePath: String, filePath: String?): String
    fun stat(options: StatOptions)
    // The first element is always the stats of path itself.
    fun statSync(path: String, recursive: Boolean): UTSArray<FileStats>
    fun truncate(options: TruncateFileOptions)
    fun truncateSync(filePath: String, length: Number?)
    fun unlink(options: UnLinkOptions)
    fun unlinkSync(filePath: String)
    fun unzip(options: UnzipFileOptions)
    fun writeFile(options: WriteFileOptions)
    fun writeFileSync(filePath: String, data: Any, encoding: String?)
    fun write(options: WriteOptions)
    fun writeSync(options: WriteSyncOptions): WriteResult
}
