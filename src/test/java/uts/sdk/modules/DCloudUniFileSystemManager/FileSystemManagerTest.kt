/*
 * Exercises the file system manager through its ByJs proxy, against a fresh cache subdirectory for
 * each test. Asynchronous methods get success, fail and complete callbacks set by reflection and
 * must deliver exactly one result followed by complete; sync methods throw FileSystemManagerFail,
 * whose errCode code() returns. The tests cover access and stat, encoded reads and writes,
 * descriptor I/O with open flags, directory and file operations, saved files, zip entries,
 * compressed reads and the Stats proxy.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import java.io.File
import java.util.zip.DeflaterOutputStream
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileSystemManagerTest {
    private lateinit var fs: FileSystemManagerByJsProxy
    private lateinit var dir: File
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        // hostAppContext is set first, so the manager and the saved-files directory resolve
        // against this application.
        UTSAndroid.hostAppContext = app
        fs = UTSBridge.getJavaScriptClassInstance(getFileSystemManagerByJs()) as FileSystemManagerByJsProxy
        // The directory is wiped and recreated, so nothing carries over between tests.
        dir = File(app.cacheDir, "t").apply { deleteRecursively(); mkdirs() }
    }

    // One async call as the script side makes it: returns what success got, or the fail's errCode; complete comes last.
    private fun <T : UTSJSONObject> go(o: T, call: (T) -> Unit): Any? {
        val got = ArrayList<Any?>()
        val cbs = listOf(UTSCallback { got.add(it[0]) }, UTSCallback { got.add((it[0] as FileSystemManagerFail).errCode) }, UTSCallback { got.add("complete") })
        // Each options object is given its callbacks through its setSuccess, setFail and
        // setComplete methods, looked up by name.
        listOf("Success", "Fail", "Complete").forEachIndexed { i, n -> o.javaClass.getMethod("set$n", UTSCallback::class.java).invoke(o, cbs[i]) }
        call(o)
        // Passes only if exactly one of success or fail fired, followed by complete and nothing
        // else.
        assertEquals(listOf(got[0], "complete"), got)
        return got[0]
    }

    /**
     * Returns null when the block completes, so an assertion on a code also catches a call that
     * unexpectedly succeeds.
     */
    private fun code(block: () -> Unit): Number? = try { block(); null } catch (e: FileSystemManagerFail) { e.errCode }

    @Test fun accessStatAndFileInfo() {
        val f = File(dir, "a/b.txt").apply { parentFile!!.mkdirs(); writeText("hello") }
        assertTrue(go(AccessOptionsJSONObject().apply { path = f.path }, fs::accessByJs) is FileManagerSuccessResult)
        // A missing path reaches fail with ENOENT asynchronously and is thrown with the same code
        // synchronously.
        assertEquals(ENOENT, go(AccessOptionsJSONObject().apply { path = "$dir/none" }, fs::accessByJs))
        assertEquals(ENOENT, code { fs.accessSyncByJs("$dir/none") })
        val stats = (go(StatOptionsJSONObject().apply { path = dir.path; recursive = true }, fs::statByJs) as StatSuccessResult).stats
        // A recursive stat lists the root first, then a, then a/b.txt.
        assertEquals(listOf(dir.path, "$dir/a", f.path), stats.map { it.path })
        assertEquals(listOf(true, true, false), stats.map { it.stats.isDirectory() })
        assertEquals(5, stats[2].stats.size.toInt())
        val info = { alg: String? -> go(GetFileInfoOptionsJSONObject().apply { filePath = f.path; digestAlgorithm = alg }, fs::getFileInfoByJs) }
        // With no algorithm the digest is 32 hex digits and with "sha1" it is 40; an unknown name
        // such as "crc" fails with EINVAL.
        assertEquals(listOf(5, "5d41402abc4b2a76b9719d911017c592"), (info(null) as GetFileInfoSuccessResult).let { listOf(it.size, it.digest) })
        assertEquals("aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d", (info("sha1") as GetFileInfoSuccessResult).digest)
        assertEquals(EINVAL, info("crc"))
    }

    @Test fun readWriteAppendWithEncodings() {
        val p = "$dir/w.txt"
        // Data with no encoding is written as text, and the base64 append adds the byte that makes
        // the utf-8 read end in "!".
        go(WriteFileOptionsJSONObject().apply { filePath = p; data = "héllo" }, fs::writeFileByJs)
        go(AppendFileOptionsJSONObject().apply { filePath = p; data = "IQ=="; encoding = "base64" }, fs::appendFileByJs)
        assertEquals("héllo!", (go(ReadFileOptionsJSONObject().apply { filePath = p; encoding = "utf-8" }, fs::readFileByJs) as ReadFileSuccessResult).data)
        assertEquals("aMOpbGxvIQ==", fs.readFileSyncByJs(p, "base64"))
        // An ArrayBuffer is written and appended as raw bytes, and a null encoding reads the file
        // back as an ArrayBuffer.
        fs.writeFileSyncByJs(p, ArrayBuffer(byteArrayOf(1, 2)), null)
        fs.appendFileSyncByJs(p, ArrayBuffer(byteArrayOf(3)), null)
        assertArrayEquals(byteArrayOf(1, 2, 3), (fs.readFileSyncByJs(p, null) as ArrayBuffer).bytes)
        assertEquals(ENOENT, go(AppendFileOptionsJSONObject().apply { filePath = "$dir/none"; data = "x" }, fs::appendFileByJs))
        // A missing parent directory is not created, so the write fails with ENOENT.
        assertEquals(ENOENT, code { fs.writeFileSyncByJs("$dir/no/w.txt", "x", null) })
        assertEquals(EINVAL, go(ReadFileOptionsJSONObject().apply { filePath = p; encoding = "klingon" }, fs::readFileByJs))
    }

    @Test fun openReadWriteByFd() {
        val p = "$dir/f.bin"
        val fd = (go(OpenFileOptionsJSONObject().apply { filePath = p; flag = "w+" }, fs::openByJs) as OpenFileSuccessResult).fd
        assertEquals(5, (go(WriteOptionsJSONObject().apply { this.fd = fd; data = "hello" }, fs::writeByJs) as WriteResult).bytesWritten)
        val buf = ArrayBuffer(4)
        // Reads 3 bytes from file position 1 ("ell") into the buffer starting at index 1, so index
        // 0 keeps its zero byte.
        val r = go(ReadOptionJSONObject().apply { this.fd = fd; arrayBuffer = buf; offset = 1; length = 3; position = 1 }, fs::readByJs) as ReadResult
        assertEquals(3, r.bytesRead)
        assertEquals("\u0000ell", String(buf.bytes))
        go(FTruncateFileOptionsJSONObject().apply { this.fd = fd; length = 2 }, fs::ftruncateByJs)
        assertEquals(2, (go(FStatOptionsJSONObject().apply { this.fd = fd }, fs::fstatByJs) as FStatSuccessResult).stats.size.toInt())
        go(CloseOptionsJSONObject().apply { this.fd = fd }, fs::closeByJs)
        // Closing an already closed descriptor gives EBADF.
        assertEquals(EBADF, go(CloseOptionsJSONObject().apply { this.fd = fd }, fs::closeByJs))
        val open = { path: String, f: String -> fs.openSyncByJs(OpenFileSyncOptionsJSONObject().apply { filePath = path; flag = f }) }
        val a = open(p, "a")
        // The file now holds "he". In append mode the write lands at the end despite position 0,
        // giving "hexyz", and truncating to 4 leaves "hexy".
        fs.writeSyncByJs(WriteSyncOptionsJSONObject().apply { this.fd = a; data = "xyz"; position = 0 })
        // A descriptor opened with "a" cannot be read, so readSync fails with EBADF.
        assertEquals(EBADF, code { fs.readSyncByJs(ReadSyncOptionJSONObject().apply { this.fd = a; arrayBuffer = ArrayBuffer(1) }) })
        fs.ftruncateSyncByJs(FTruncateFileSyncOptionsJSONObject().apply { this.fd = a; length = 4 })
        fs.closeSyncByJs(CloseSyncOptionsJSONObject().apply { this.fd = a })
        assertEquals("hexy", File(p).readText())
        // "r" on a missing file gives ENOENT, "wx" on an existing one EEXIST, and an unknown flag
        // EINVAL.
        assertEquals(ENOENT, code { open("$dir/none", "r") })
        assertEquals(EEXIST, code { open(p, "wx") })
        assertEquals(EINVAL, code { open(p, "q") })
    }

    @Test fun directoriesAndFiles() {
        val d = "$dir/x/y"
        // Without recursive, mkdir fails because x does not exist yet.
        assertEquals(ENOENT, go(MkDirOptionsJSONObject().apply { dirPath = d }, fs::mkdirByJs))
        go(MkDirOptionsJSONObject().apply { dirPath = d; recursive = true }, fs::mkdirByJs)
        assertEquals(EEXIST, code { fs.mkdirSyncByJs(d, false) })
        fs.writeFileSyncByJs("$d/f", "abc", null)
        go(CopyFileOptionsJSONObject().apply { srcPath = "$d/f"; destPath = "$d/g" }, fs::copyFileByJs)
        go(RenameOptionsJSONObject().apply { oldPath = "$d/g"; newPath = "$d/h" }, fs::renameByJs)
        fs.copyFileSyncByJs("$d/f", "$d/i")
        fs.renameSyncByJs("$d/i", "$d/j")
        // f was written directly, g was renamed to h, and i was copied and then renamed to j.
        assertEquals(listOf("f", "h", "j"), (go(ReadDirOptionsJSONObject().apply { dirPath = d }, fs::readdirByJs) as ReadDirSuccessResult).files)
        // h, copied from f's "abc", is cut to 1 byte, and f, given a null length, is cut to zero.
        go(TruncateFileOptionsJSONObject().apply { filePath = "$d/h"; length = 1 }, fs::truncateByJs)
        fs.truncateSyncByJs("$d/f", null)
        assertEquals(listOf("", "a"), listOf("f", "h").map { File(d, it).readText() })
        // A non-recursive rmdir refuses a directory that has contents.
        assertEquals(ENOTEMPTY, go(RmDirOptionsJSONObject().apply { dirPath = "$dir/x" }, fs::rmdirByJs))
        // readdir on a file gives ENOTDIR, and unlink on a directory gives EISDIR.
        assertEquals(ENOTDIR, code { fs.readdirSyncByJs("$d/f") })
        assertEquals(EISDIR, code { fs.unlinkSyncByJs(d) })
        fs.unlinkSyncByJs("$d/j")
        go(UnLinkOptionsJSONObject().apply { filePath = "$d/h" }, fs::unlinkByJs)
        assertEquals(ENOENT, go(UnLinkOptionsJSONObject().apply { filePath = "$d/h" }, fs::unlinkByJs))
        fs.rmdirSyncByJs("$dir/x", true)
        assertFalse(File(dir, "x").exists())
        // Removes the now-empty test directory itself; setUp recreates it for the next test.
        go(RmDirOptionsJSONObject().apply { dirPath = dir.path }, fs::rmdirByJs)
    }

    @Test fun savedFiles() {
        val tmp = File(dir, "tmp.txt").apply { writeText("s") }
        // saveFile moves the temp file into the uni_saved_files folder under filesDir.
        val saved = (go(SaveFileOptionsJSONObject().apply { tempFilePath = tmp.path }, fs::saveFileByJs) as SaveFileSuccessResult).savedFilePath
        assertFalse(tmp.exists())
        assertEquals(File(app.filesDir, "uni_saved_files"), File(saved).parentFile)
        val list = { (go(GetSavedFileListOptionsJSONObject(), fs::getSavedFileListByJs) as GetSavedFileListResult).fileList }
        assertEquals(listOf(saved), list())
        go(RemoveSavedFileOptionsJSONObject().apply { filePath = saved }, fs::removeSavedFileByJs)
        assertEquals(listOf<String>(), list())
        // The temp file is gone after the move, so saving it again fails with ENOENT.
        assertEquals(ENOENT, code { fs.saveFileSyncByJs(tmp.path, null) })
    }

    @Test fun zipAndCompressed() {
        val zip = File(dir, "z.zip")
        // Each entry's content is its own name, which the reads below expect.
        ZipOutputStream(zip.outputStream()).use { z -> for (n in listOf("a.txt", "d/b.txt")) { z.putNextEntry(ZipEntry(n)); z.write(n.toByteArray()) } }
        go(UnzipFileOptionsJSONObject().apply { zipFilePath = zip.path; targetPath = "$dir/out" }, fs::unzipByJs)
        assertEquals("d/b.txt", File(dir, "out/d/b.txt").readText())
        // A missing archive fails the whole call with ENOENT.
        assertEquals(ENOENT, go(UnzipFileOptionsJSONObject().apply { zipFilePath = "$dir/none"; targetPath = "$dir/out" }, fs::unzipByJs))
        // Maps each entry name to its data, or to its errMsg when that entry failed.
        val read = { o: ReadZipEntryOptionsJSONObject -> (go(o.apply { filePath = zip.path }, fs::readZipEntryByJs) as ReadZipEntrySuccessResult).entries.toMap().mapValues { (it.value as ZipFileItem).let { i -> i.data ?: i.errMsg } } }
        assertEquals(mapOf("a.txt" to "a.txt", "d/b.txt" to "d/b.txt"), read(ReadZipEntryOptionsJSONObject().apply { encoding = "utf-8" }))
        // With an entries list only those entries are read, each with its own encoding; a missing
        // entry gets an errMsg while the call itself still succeeds.
        assertEquals(mapOf("a.txt" to "YS50eHQ=", "none" to "no such file or directory"), read(ReadZipEntryOptionsJSONObject().apply { entries = _uA(EntryItem("a.txt", "base64"), EntryItem("none")) }))
        File(dir, "gz").outputStream().let { GZIPOutputStream(it).use { g -> g.write("gz".toByteArray()) } }
        File(dir, "df").outputStream().let { DeflaterOutputStream(it).use { g -> g.write("df".toByteArray()) } }
        File(dir, "br").writeBytes(byteArrayOf(0x10, 0, 0x10, 'b'.code.toByte(), 'r'.code.toByte(), 3))
        val unpack = { name: String, alg: String -> go(ReadCompressedFileOptionsJSONObject().apply { filePath = "$dir/$name"; compressionAlgorithm = alg }, fs::readCompressedFileByJs) }
        assertEquals("gz", (unpack("gz", "gzip") as ReadCompressedFileResult).data)
        assertEquals("br", fs.readCompressedFileSyncByJs("$dir/br", "br"))
        assertEquals("df", fs.readCompressedFileSyncByJs("$dir/df", "deflate"))
        // An unknown algorithm gives EINVAL, and a missing file gives ENOENT.
        assertEquals(EINVAL, unpack("gz", "zstd"))
        assertEquals(ENOENT, unpack("none", "gzip"))
    }

    @Test fun fstatSyncAndStatSyncThroughTheProxy() {
        File(dir, "s.txt").writeText("stats")
        val fd = fs.openSyncByJs(OpenFileSyncOptionsJSONObject().apply { filePath = "$dir/s.txt"; flag = "r" })
        val fstat = { fs.fstatSyncByJs(FStatSyncOptionsJSONObject().apply { this.fd = fd }) }
        // fstatSync returns a handle that UTSBridge resolves to the Stats proxy.
        val st = UTSBridge.getJavaScriptClassInstance(fstat()) as StatsByJsProxy
        assertTrue(st.isFileByJs() && !st.isDirectoryByJs() && st.mIsFile)
        // Masking the mode with 0xF000 keeps the file-type bits, and 0x8000 is the regular-file
        // type.
        assertEquals(listOf(5, 0x8000), listOf(st.size.toInt(), st.mode.toInt() and 0xF000))
        // Without recursion, statSync returns a single entry for the path itself.
        val s = fs.statSyncByJs(dir.path, false)
        assertEquals(listOf(dir.path), s.map { it.path })
        assertTrue(s[0].stats.isDirectory())
        fs.closeSyncByJs(CloseSyncOptionsJSONObject().apply { this.fd = fd })
        // After close the descriptor is no longer valid, so fstat throws EBADF.
        assertEquals(EBADF, code { fstat() })
        assertEquals(ENOENT, code { fs.statSyncByJs("$dir/none", false) })
    }
}
