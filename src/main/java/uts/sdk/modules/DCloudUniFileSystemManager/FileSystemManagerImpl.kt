/*
 * Implements FileSystemManager on the local file system. Each async method either delegates to its
 * Sync twin or runs its own block through call or ok, which route the result or failure to the
 * callbacks. The Sync methods run inside sync, so any Exception leaves them as a
 * FileSystemManagerFail. failOf is the single point where Java exceptions become error codes. Open
 * files live in the shared files map under string ids taken from nextFd: open adds an entry, close
 * removes it, and read, write, fstat and ftruncate look it up. encode and decode convert
 * script-side data (String or ArrayBuffer) to and from bytes.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import org.brotli.dec.BrotliInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.charset.Charset
import java.nio.file.AccessDeniedException
import java.nio.file.DirectoryNotEmptyException
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.NotDirectoryException
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption.REPLACE_EXISTING
import java.nio.file.StandardOpenOption.APPEND
import java.nio.file.attribute.BasicFileAttributes
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream
import java.util.zip.ZipFile
import kotlin.streams.toList

/**
 * FileSystemManager over java.nio / java.util.zip. Paths are the app's real file paths. Each async call
 * does its work on the caller's thread, then calls success or fail, then complete; each sync call returns
 * or throws a FileSystemManagerFail.
 */
open class FileSystemManagerImpl : FileSystemManager {
    /**
     * The permissions are fixed at open time from the flag. readSync and writeSync check them, and
     * ftruncateSync checks writable. append makes every write go to the end of the file.
     */
    private class OpenFile(val path: Path, val raf: RandomAccessFile, val readable: Boolean, val writable: Boolean, val append: Boolean)
    /**
     * The keys of this map are exactly the valid fds. Because it is a concurrent map, lookups and
     * removals from different threads need no extra locking.
     */
    private val files = ConcurrentHashMap<String, OpenFile>()
    /**
     * Starts at 0 and is incremented before use, so the first fd is "1". Ids are never reused
     * after close.
     */
    private val nextFd = AtomicInteger(0)

    /**
     * An existing FileSystemManagerFail passes through unchanged, so codes thrown inside the work
     * keep their meaning. Other exceptions map by type. For example, bad base64 or an invalid path
     * string both surface as IllegalArgumentException subclasses and become EINVAL. Anything
     * unrecognised becomes ESYSTEM, with the exception message kept in errMsg.
     */
    private fun failOf(e: Exception): FileSystemManagerFail = when (e) {
        is FileSystemManagerFail -> e
        is NoSuchFileException, is FileNotFoundException -> FileSystemManagerFail(ENOENT)
        is FileAlreadyExistsException -> FileSystemManagerFail(EEXIST)
        is NotDirectoryException -> FileSystemManagerFail(ENOTDIR)
        is DirectoryNotEmptyException -> FileSystemManagerFail(ENOTEMPTY)
        is AccessDeniedException, is SecurityException -> FileSystemManagerFail(EACCES)
        is IllegalArgumentException -> FileSystemManagerFail(EINVAL)
        else -> FileSystemManagerFail(ESYSTEM, "system error: ${e.message}")
    }

    /**
     * Only Exception is caught, so an Error thrown by the work passes through unmapped.
     */
    private fun <T> sync(work: () -> T): T = try { work() } catch (e: Exception) { throw failOf(e) }

    /**
     * On failure the order is fail(err) then complete(err), with no success call. On success the
     * order is success(res) then complete(res). The success and complete callbacks run outside the
     * try, so an exception thrown by success is not reported to fail.
     */
    private fun <T : Any> call(success: ((T) -> Unit)?, fail: FailCallback?, complete: CompleteCallback?, work: () -> T) {
        val res = try { work() } catch (e: Exception) {
            val err = failOf(e)
            fail?.invoke(err)
            complete?.invoke(err)
            return
        }
        success?.invoke(res)
        complete?.invoke(res)
    }

    /**
     * Used by calls whose result is only a status. The result errMsg is the name with ":ok"
     * appended, for example "rmdir:ok".
     */
    private fun ok(name: String, success: SuccessCallback?, fail: FailCallback?, complete: CompleteCallback?, work: () -> Unit) =
        call(success, fail, complete) { work(); FileManagerSuccessResult("$name:ok") }

    /**
     * A missing path throws NoSuchFileException, which failOf turns into ENOENT.
     */
    private fun existing(path: String): Path = Paths.get(path).also { if (!Files.exists(it)) throw NoSuchFileException(path) }
    /**
     * Accepts an existing path that is not a directory. A directory fails with EISDIR, a missing
     * path with ENOENT.
     */
    private fun regular(path: String): Path = existing(path).also { if (Files.isDirectory(it)) throw FileSystemManagerFail(EISDIR) }
    /**
     * An unknown or already closed fd fails with EBADF.
     */
    private fun fd(fd: String): OpenFile = files[fd] ?: throw FileSystemManagerFail(EBADF)
    /**
     * A null value gives the default, and a negative value fails with EINVAL. The Number is
     * truncated to a Long, so 2.7 becomes 2.
     */
    private fun count(n: Number?, default: Long): Long = (n?.toLong() ?: default).also { if (it < 0) throw FileSystemManagerFail(EINVAL) }
    /**
     * An unknown or malformed charset name becomes EINVAL rather than ESYSTEM.
     */
    private fun charset(name: String): Charset = try { Charset.forName(name) } catch (e: Exception) { throw FileSystemManagerFail(EINVAL) }

    // encoding null: the bytes as an ArrayBuffer; base64; else a charset name (utf-8, ascii, latin1, ...).
    private fun decode(bytes: ByteArray, encoding: String?): Any = when {
        // A null encoding means the caller wants raw bytes.
        encoding == null -> ArrayBuffer(bytes)
        // base64 is matched case-insensitively. In this direction the bytes are encoded to base64
        // text.
        encoding.equals("base64", true) -> Base64.getEncoder().encodeToString(bytes)
        else -> String(bytes, charset(encoding))
    }

    /**
     * This is the reverse of decode and prepares data for writing.
     */
    private fun encode(data: Any, encoding: String?): ByteArray = when {
        // An ArrayBuffer is written as-is, and any encoding is ignored.
        data is ArrayBuffer -> data.bytes
        // Only String and ArrayBuffer are accepted. Any other type fails with EINVAL.
        data !is String -> throw FileSystemManagerFail(EINVAL)
        // A null encoding compares unequal here and falls through to UTF-8. Malformed base64 input
        // throws IllegalArgumentException, which becomes EINVAL.
        encoding.equals("base64", true) -> Base64.getDecoder().decode(data)
        else -> data.toByteArray(charset(encoding ?: "utf-8"))
    }

    /**
     * Times are truncated to whole seconds. mode comes from the "unix:mode" attribute, which
     * carries both the type bits and the permissions.
     */
    private fun statsOf(path: Path): Stats {
        val a = Files.readAttributes(path, BasicFileAttributes::class.java)
        // mIsFile is true only for a regular file, so Stats.isFile is false for directories and
        // other entry types.
        return Stats(Files.getAttribute(path, "unix:mode") as Int, a.size(), a.lastAccessTime().to(TimeUnit.SECONDS), a.lastModifiedTime().to(TimeUnit.SECONDS), a.isRegularFile)
    }

    // The one folder of the app's files dir that saved files live in.
    private fun savedDir(): Path = Files.createDirectories(UTSAndroid.getAppContext()!!.filesDir.toPath().resolve("uni_saved_files"))

    override fun access(options: AccessOptions) = ok("access", options.success, options.fail, options.complete) { accessSync(options.path) }
    /**
     * Existence is the only check; readability and writability are not tested.
     */
    override fun accessSync(path: String) { sync { existing(path) } }

    override fun appendFile(options: AppendFileOptions) = ok("appendFile", options.success, options.fail, options.complete) { appendFileSync(options.filePath, options.data, options.encoding) }
    /**
     * regular() runs first, so a missing file fails with ENOENT before the append is attempted.
     */
    override fun appendFileSync(filePath: String, data: Any, encoding: String?) { sync { Files.write(regular(filePath), encode(data, encoding), APPEND) } }

    override fun close(options: CloseOptions) = ok("close", options.success, options.fail, options.complete) { closeSync(CloseSyncOptions(options.fd)) }
    /**
     * The entry is removed from the map before the file is closed. The fd is therefore invalid
     * afterwards even if close throws.
     */
    override fun closeSync(options: CloseSyncOptions) { sync { (files.remove(options.fd) ?: throw FileSystemManagerFail(EBADF)).raf.close() } }

    override fun copyFile(options: CopyFileOptions) = ok("copyFile", options.success, options.fail, options.complete) { copyFileSync(options.srcPath, options.destPath) }
    /**
     * REPLACE_EXISTING overwrites an existing destination file. A missing destination parent
     * directory fails with ENOENT.
     */
    override fun copyFileSync(srcPath: String, destPath: String) { sync { Files.copy(regular(srcPath), Paths.get(destPath), REPLACE_EXISTING) } }

    override fun fstat(options: FStatOptions) = call(options.success, options.fail, options.complete) { FStatSuccessResult("fstat:ok", fstatSync(FStatSyncOptions(options.fd))) }
    /**
     * The path recorded at open is stat'ed, not the open handle itself.
     */
    override fun fstatSync(options: FStatSyncOptions): Stats = sync { statsOf(fd(options.fd).path) }

    override fun ftruncate(options: FTruncateFileOptions) = ok("ftruncate", options.success, options.fail, options.complete) { ftruncateSync(FTruncateFileSyncOptions(options.fd, options.length)) }
    override fun ftruncateSync(options: FTruncateFileSyncOptions) {
        // A read-only fd (flag r) fails with EBADF. The file is cut or extended to the given
        // length.
        sync { fd(options.fd).also { if (!it.writable) throw FileSystemManagerFail(EBADF) }.raf.setLength(count(options.length, 0)) }
    }

    override fun getFileInfo(options: GetFileInfoOptions) = call(options.success, options.fail, options.complete) {
        // The digest algorithm is matched case-insensitively and defaults to md5. Any other name
        // fails with EINVAL before the file is read.
        val algorithm = when (options.digestAlgorithm?.lowercase() ?: "md5") { "md5" -> "MD5"; "sha1" -> "SHA-1"; else -> throw FileSystemManagerFail(EINVAL) }
        val bytes = Files.readAllBytes(regular(options.filePath))
        // Each byte becomes two lowercase hex digits, so a byte 0x0a gives "0a". The whole file is
        // read into memory to compute both size and digest.
        GetFileInfoSuccessResult("getFileInfo:ok", bytes.size, MessageDigest.getInstance(algorithm).digest(bytes).joinToString("") { "%02x".format(it) })
    }

    override fun getSavedFileList(options: GetSavedFileListOptions) = call(options.success, options.fail, options.complete) {
        // savedDir() creates the saved-files folder on first use, so an empty list is returned
        // rather than ENOENT.
        GetSavedFileListResult("getSavedFileList:ok", UTSArray(Files.list(savedDir()).use { s -> s.toList().map { it.toString() }.sorted() }))
    }

    override fun mkdir(options: MkDirOptions) = ok("mkdir", options.success, options.fail, options.complete) { mkdirSync(options.dirPath, options.recursive) }
    override fun mkdirSync(dirPath: String, recursive: Boolean) {
        // Without recursive, an existing target fails with EEXIST and a missing parent fails with
        // ENOENT.
        sync { if (recursive) Files.createDirectories(Paths.get(dirPath)) else Files.createDirectory(Paths.get(dirPath)) }
    }

    override fun open(options: OpenFileOptions) = call(options.success, options.fail, options.complete) { OpenFileSuccessResult("open:ok", openSync(OpenFileSyncOptions(options.filePath, options.flag))) }
    // Flags: r, r+ (the file must exist); w, w+ (truncate); a, a+ (writes go to the end); x: fail if it exists; s: sync.
    override fun openSync(options: OpenFileSyncOptions): String = sync {
        val flag = options.flag
        // The regex accepts r, w or a, optionally followed by s, x, s and +, in that order. For
        // example, "wx+" and "as" pass, while "rx" (x with r) and "r+w" fail with EINVAL.
        if (!Regex("[rwa]s?x?s?\\+?").matches(flag) || (flag[0] == 'r' && 'x' in flag)) throw FileSystemManagerFail(EINVAL)
        val path = Paths.get(options.filePath)
        // A directory is rejected with EISDIR before any file is created.
        if (Files.isDirectory(path)) throw FileSystemManagerFail(EISDIR)
        // The x check runs before the open, because RandomAccessFile would otherwise silently
        // create or open the file.
        if ('x' in flag && Files.exists(path)) throw FileAlreadyExistsException(options.filePath)
        // The r modes require the file to exist. The w and a modes let RandomAccessFile create it.
        if (flag[0] == 'r') existing(options.filePath)
        val plus = '+' in flag
        // r without + opens read-only. A flag containing s opens in "rws", where each write is
        // synced to disk. Everything else opens in "rw". For example, "rs" is read-only, because r
        // without + wins.
        val raf = RandomAccessFile(path.toFile(), if (flag[0] == 'r' && !plus) "r" else if ('s' in flag) "rws" else "rw")
        // Only the w modes truncate. The a modes keep the existing content.
        if (flag[0] == 'w') raf.setLength(0)
        val id = nextFd.incrementAndGet().toString()
        // With r only, the file is readable. With w or a only, it is writable. With +, it is both.
        // Append mode is set only for a, so "a+" gives readable, writable and append.
        files[id] = OpenFile(path, raf, flag[0] == 'r' || plus, flag[0] != 'r' || plus, flag[0] == 'a')
        id
    }

    override fun readFile(options: ReadFileOptions) = call(options.success, options.fail, options.complete) { ReadFileSuccessResult("readFile:ok", readFileSync(options.filePath, options.encoding)) }
    override fun readFileSync(filePath: String, encoding: String?): Any = sync { decode(Files.readAllBytes(regular(filePath)), encoding) }

    override fun read(options: ReadOption) = call(options.success, options.fail, options.complete) {
        readSync(ReadSyncOption(options.arrayBuffer, options.fd, options.length, options.offset, options.position))
    }
    // Reads length bytes (default: up to the buffer's end) into arrayBuffer at offset, from position (default: the current one).
    override fun readSync(options: ReadSyncOption): ReadResult = sync {
        val file = fd(options.fd)
        if (!file.readable) throw FileSystemManagerFail(EBADF)
        val buffer = options.arrayBuffer.bytes
        // Example with a 10-byte buffer: offset 4 with no length reads up to 6 bytes. offset 4
        // with length 7 needs 11 bytes and fails with EINVAL. offset 12 gives a default length of
        // -2, which count rejects with EINVAL.
        val offset = count(options.offset, 0).toInt()
        val length = count(options.length, (buffer.size - offset).toLong()).toInt()
        if (offset + length > buffer.size) throw FileSystemManagerFail(EINVAL)
        // With no position, reading continues from the file pointer left by earlier reads and
        // writes on this fd.
        options.position?.let { file.raf.seek(count(it, 0)) }
        var n = 0
        // A single read may return fewer bytes than requested, so the loop repeats until length is
        // reached. It stops early at end of file, leaving n short (0 at end of file).
        while (n < length) { val r = file.raf.read(buffer, offset + n, length - n); if (r < 0) break; n += r }
        ReadResult(n, options.arrayBuffer)
    }

    override fun readdir(options: ReadDirOptions) = call(options.success, options.fail, options.complete) { ReadDirSuccessResult("readdir:ok", readdirSync(options.dirPath)) }
    override fun readdirSync(dirPath: String): UTSArray<String> = sync {
        // A path that is a file fails with ENOTDIR. Only the top level is listed, and names are
        // sorted as strings.
        Files.newDirectoryStream(existing(dirPath)).use { s -> UTSArray(s.map { it.fileName.toString() }.sorted()) }
    }

    // All file entries with options.encoding, or the named ones, each with its own encoding or options.encoding.
    override fun readZipEntry(options: ReadZipEntryOptions) = call(options.success, options.fail, options.complete) {
        ZipFile(regular(options.filePath).toFile()).use { zip ->
            val result = UTSJSONObject()
            // With no entries given, each file entry gets an EntryItem without an encoding, so
            // options.encoding applies to all of them.
            val items = options.entries ?: zip.entries().toList().filter { !it.isDirectory }.map { EntryItem(it.name) }
            for (item in items) {
                val entry = zip.getEntry(item.path)
                // A missing entry is reported in its own ZipFileItem, and the call still succeeds.
                // A repeated path in entries overwrites the earlier result under the same key.
                result[item.path] = if (entry == null) ZipFileItem(errMsg = FileSystemErrors.get(ENOENT))
                    else ZipFileItem(decode(zip.getInputStream(entry).use { it.readBytes() }, item.encoding ?: options.encoding))
            }
            ReadZipEntrySuccessResult("readZipEntry:ok", result)
        }
    }

    override fun rmdir(options: RmDirOptions) = ok("rmdir", options.success, options.fail, options.complete) { rmdirSync(options.dirPath, options.recursive) }
    override fun rmdirSync(dirPath: String, recursive: Boolean) {
        sync {
            val dir = existing(dirPath)
            // A path that exists but is not a directory fails with ENOTDIR.
            if (!Files.isDirectory(dir)) throw NotDirectoryException(dirPath)
            // A non-recursive delete of a non-empty directory fails with ENOTEMPTY. A recursive
            // delete that returns false becomes EACCES, and some entries may already have been
            // removed by then.
            if (!recursive) Files.delete(dir) else if (!dir.toFile().deleteRecursively()) throw AccessDeniedException(dirPath)
        }
    }

    override fun rename(options: RenameOptions) = ok("rename", options.success, options.fail, options.complete) { renameSync(options.oldPath, options.newPath) }
    /**
     * REPLACE_EXISTING lets the move overwrite an existing file at newPath. Directories can be
     * moved too, since existing() does not require a regular file.
     */
    override fun renameSync(oldPath: String, newPath: String) { sync { Files.move(existing(oldPath), Paths.get(newPath), REPLACE_EXISTING) } }

    /**
     * Deletes the given path after regular() confirms it exists and is not a directory.
     */
    override fun removeSavedFile(options: RemoveSavedFileOptions) = ok("removeSavedFile", options.success, options.fail, options.complete) { Files.delete(regular(options.filePath)) }

    override fun readCompressedFile(options: ReadCompressedFileOptions) = call(options.success, options.fail, options.complete) {
        ReadCompressedFileResult("readCompressedFile:ok", readCompressedFileSync(options.filePath, options.compressionAlgorithm))
    }
    // Decodes br (brotli), gzip and deflate (zlib); the result is the decoded bytes as utf-8 text.
    override fun readCompressedFileSync(filePath: String, compressionAlgorithm: String): String = sync {
        // The algorithm name is matched case-insensitively. An unknown name fails with EINVAL
        // before the file is opened.
        val decoder: (InputStream) -> InputStream = when (compressionAlgorithm.lowercase()) {
            "br" -> { s -> BrotliInputStream(s) }
            "gzip" -> { s -> GZIPInputStream(s) }
            "deflate" -> { s -> InflaterInputStream(s) }
            else -> throw FileSystemManagerFail(EINVAL)
        }
        // The whole decompressed content is held in memory. Corrupt compressed data surfaces as an
        // IOException and becomes ESYSTEM.
        decoder(Files.newInputStream(regular(filePath))).use { String(it.readBytes(), Charsets.UTF_8) }
    }

    override fun saveFile(options: SaveFileOptions) = call(options.success, options.fail, options.complete) { SaveFileSuccessResult("saveFile:ok", saveFileSync(options.tempFilePath, options.filePath)) }
    // Moves the temp file to filePath, or (none given) under a new name into the saved files folder.
    override fun saveFileSync(tempFilePath: String, filePath: String?): String = sync {
        val src = regular(tempFilePath)
        // createTempFile picks a unique name ending in "_<original name>", for example
        // "<random>_a.png" for a.png. It also creates that file empty on disk.
        val dest = if (filePath != null) Paths.get(filePath) else Files.createTempFile(savedDir(), "", "_${src.fileName}")
        // REPLACE_EXISTING is required because the temp-file branch has already created the
        // destination. The returned string is the final path.
        Files.move(src, dest, REPLACE_EXISTING).toString()
    }

    override fun stat(options: StatOptions) = call(options.success, options.fail, options.complete) { StatSuccessResult("stat:ok", statSync(options.path, options.recursive)) }
    // The path itself, then (recursive) every entry below it.
    override fun statSync(path: String, recursive: Boolean): UTSArray<FileStats> = sync {
        val root = existing(path)
        // Files.walk yields the root first, then every entry below it. The stream is closed after
        // collecting into a list.
        val paths = if (recursive) Files.walk(root).use { it.toList() } else listOf(root)
        UTSArray(paths.map { FileStats(it.toString(), statsOf(it)) })
    }

    override fun truncate(options: TruncateFileOptions) = ok("truncate", options.success, options.fail, options.complete) { truncateSync(options.filePath, options.length) }
    override fun truncateSync(filePath: String, length: Number?) {
        // A null length empties the file, and a length beyond the current size extends it.
        sync { RandomAccessFile(regular(filePath).toFile(), "rw").use { it.setLength(count(length, 0)) } }
    }

    override fun unlink(options: UnLinkOptions) = ok("unlink", options.success, options.fail, options.complete) { unlinkSync(options.filePath) }
    /**
     * Directories are rejected with EISDIR, so unlink removes only non-directory entries.
     */
    override fun unlinkSync(filePath: String) { sync { Files.delete(regular(filePath)) } }

    override fun unzip(options: UnzipFileOptions) = ok("unzip", options.success, options.fail, options.complete) {
        // The target is normalized once so that the startsWith check below compares like with
        // like.
        val target = Paths.get(options.targetPath).normalize()
        ZipFile(regular(options.zipFilePath).toFile()).use { zip ->
            for (entry in zip.entries()) {
                val out = target.resolve(entry.name).normalize()
                // An entry whose resolved path leaves target, such as "../x", fails the call with
                // EINVAL. Entries extracted before it remain on disk.
                if (!out.startsWith(target)) throw FileSystemManagerFail(EINVAL)
                // Parent directories are created for every file entry, so a zip without directory
                // entries still extracts.
                if (entry.isDirectory) Files.createDirectories(out)
                else zip.getInputStream(entry).use { Files.createDirectories(out.parent); Files.copy(it, out, REPLACE_EXISTING) }
            }
        }
    }

    override fun writeFile(options: WriteFileOptions) = ok("writeFile", options.success, options.fail, options.complete) { writeFileSync(options.filePath, options.data, options.encoding) }
    override fun writeFileSync(filePath: String, data: Any, encoding: String?) {
        sync {
            // Files.write with no options creates the file or truncates an existing one. A missing
            // parent directory fails with ENOENT.
            if (Files.isDirectory(Paths.get(filePath))) throw FileSystemManagerFail(EISDIR)
            Files.write(Paths.get(filePath), encode(data, encoding))
        }
    }

    override fun write(options: WriteOptions) = call(options.success, options.fail, options.complete) {
        writeSync(WriteSyncOptions(options.fd, options.data, options.encoding, options.length, options.offset, options.position))
    }
    // Writes length bytes of data from offset, at position (default: the current one; always the end for a, a+).
    override fun writeSync(options: WriteSyncOptions): WriteResult = sync {
        val file = fd(options.fd)
        if (!file.writable) throw FileSystemManagerFail(EBADF)
        val bytes = encode(options.data, options.encoding)
        val offset = count(options.offset, 0).toInt()
        // Example: data "hello" with utf-8 is 5 bytes. With offset 1 and no length, length is 4
        // and "ello" is written.
        val length = count(options.length, (bytes.size - offset).toLong()).toInt()
        if (offset + length > bytes.size) throw FileSystemManagerFail(EINVAL)
        // In append mode the pointer moves to the current end before each write, whatever position
        // says. Otherwise, a null position continues from the file pointer.
        if (file.append) file.raf.seek(file.raf.length()) else options.position?.let { file.raf.seek(count(it, 0)) }
        file.raf.write(bytes, offset, length)
        // RandomAccessFile.write writes all requested bytes or throws, so length is the exact
        // count written.
        WriteResult(length)
    }
}
