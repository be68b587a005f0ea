/*
 * Adapts a FileSystemManager so it can be driven from JavaScript. Each ByJs method either takes a
 * JS-side *JSONObject options object and rebuilds the matching native options type field by field,
 * or takes plain arguments, and then forwards the call to the wrapped instance. Callback fields
 * are wrapped in lambdas that call the JS callback only when it is non-null, so a missing success,
 * fail or complete does nothing. Sync methods hand the manager's result straight back, except
 * fstatSync: its stats are wrapped in StatsByJsProxy and registered with UTSBridge, and the Int
 * from that registration is returned instead. The only state is the wrapped manager, set at
 * construction; any call-order rules are the manager's own.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge

open class FileSystemManagerByJsProxy(ins : FileSystemManager) {

	/**
	 * Target of every forwarded call. It is lateinit only so the init block can assign it, and
	 * since init always runs, no method can see it unset. It is a public var, so whatever later
	 * assigns it changes the manager used by every later call on this proxy.
	 */
	lateinit var __instance : FileSystemManager

	/**
	 * Runs during construction, before any method can be called.
	 */
	init {
		__instance = ins
	}

  /**
   * The async pattern shared by every non-sync method below. Each lambda reads options.success,
   * fail or complete when the manager fires it, not when opt is built. If the JS side left a
   * callback null, the safe call skips it.
   */
  open fun accessByJs(options: AccessOptionsJSONObject): Unit {
    val opt:AccessOptions = AccessOptions(
      path = options.path,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.access(opt)
  }
  

  /**
   * No wrapping is needed because there are only plain arguments. Any exception from accessSync is
   * not caught here, so it reaches the JS caller unchanged.
   */
  open fun accessSyncByJs(path: String): Unit {
    this.__instance.accessSync(path)
  }
  

  open fun appendFileByJs(options: AppendFileOptionsJSONObject): Unit {
    val opt:AppendFileOptions = AppendFileOptions(
      filePath = options.filePath,
      encoding = options.encoding,
      data = options.data,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.appendFile(opt)
  }
  

  /**
   * Data is typed Any and goes through as is. Encoding may be null and is passed on without a
   * default.
   */
  open fun appendFileSyncByJs(filePath: String, data: Any, encoding: String?): Unit {
    this.__instance.appendFileSync(filePath, data, encoding)
  }
  
  
  /**
   * Only the fd and the three callbacks are copied. The manager decides what happens for an fd it
   * does not know.
   */
  open fun closeByJs(options: CloseOptionsJSONObject): Unit {
    val opt:CloseOptions = CloseOptions(
      fd = options.fd,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.close(opt)
  }
  

  /**
   * Unlike most sync methods, this one takes an options object, but its native counterpart has no
   * callbacks, so only fd is copied.
   */
  open fun closeSyncByJs(options: CloseSyncOptionsJSONObject): Unit {
    val opt: CloseSyncOptions = CloseSyncOptions(
      fd = options.fd,
    )
    this.__instance.closeSync(opt)
  }
  

  open fun copyFileByJs(options: CopyFileOptionsJSONObject): Unit {
    val opt:CopyFileOptions = CopyFileOptions(
      srcPath = options.srcPath,
      destPath = options.destPath,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.copyFile(opt)
  }
  

  open fun copyFileSyncByJs(srcPath: String, destPath: String): Unit {
    this.__instance.copyFileSync(srcPath, destPath)
  }
  

  open fun fstatByJs(options: FStatOptionsJSONObject): Unit {
    val opt:FStatOptions = FStatOptions(
      fd = options.fd,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.fstat(opt)
  }
  

  /**
   * The only method here that returns a registered proxy instead of a plain value. The JS side
   * receives an Int from UTSBridge, not the stats object.
   */
  open fun fstatSyncByJs(options: FStatSyncOptionsJSONObject): Int {
    val opt: FStatSyncOptions = FStatSyncOptions(
      fd = options.fd,
    )
    val stats = this.__instance.fstatSync(opt)
    // Each call registers a new StatsByJsProxy. Calling fstatSyncByJs twice on the same fd goes
    // through registration twice and returns whatever Int each registration yields.
    return UTSBridge.registerJavaScriptClassInstance(StatsByJsProxy(stats))
  }
  

  /**
   * Length is copied as given. Any defaulting or range check on a missing or negative length
   * happens inside the manager's ftruncate.
   */
  open fun ftruncateByJs(options: FTruncateFileOptionsJSONObject): Unit {
    val opt:FTruncateFileOptions = FTruncateFileOptions(
      fd = options.fd,
      length = options.length,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.ftruncate(opt)
  }
  

  open fun ftruncateSyncByJs(options: FTruncateFileSyncOptionsJSONObject): Unit {
    val opt : FTruncateFileSyncOptions = FTruncateFileSyncOptions(
      fd = options.fd,
      length = options.length,
    )
    this.__instance.ftruncateSync(opt)
  }
  

  /**
   * digestAlgorithm is forwarded unchanged, so the manager decides which algorithm names it
   * accepts.
   */
  open fun getFileInfoByJs(options: GetFileInfoOptionsJSONObject): Unit {
    val opt:GetFileInfoOptions = GetFileInfoOptions(
      filePath = options.filePath,
      digestAlgorithm = options.digestAlgorithm,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.getFileInfo(opt)
  }
  

  /**
   * Carries no input other than the callbacks, so only those are copied.
   */
  open fun getSavedFileListByJs(options: GetSavedFileListOptionsJSONObject): Unit {
    val opt:GetSavedFileListOptions = GetSavedFileListOptions(
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.getSavedFileList(opt)
    
  }
  
  
  /**
   * recursive is copied from the JS object, so it keeps whatever value or default that object
   * supplies.
   */
  open fun mkdirByJs(options: MkDirOptionsJSONObject): Unit {
    val opt:MkDirOptions = MkDirOptions(
      dirPath = options.dirPath,
      recursive = options.recursive,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.mkdir(opt)
    
    
  }
  
  
  /**
   * Both arguments are required here; the sync form has no optional recursive.
   */
  open fun mkdirSyncByJs(dirPath: String, recursive: Boolean): Unit {
    this.__instance.mkdirSync(dirPath, recursive)
    
  }
  
  
  open fun openByJs(options: OpenFileOptionsJSONObject): Unit {
    val opt:OpenFileOptions = OpenFileOptions(
      filePath = options.filePath,
      flag = options.flag,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.open(opt)
    
  }
  
  
  /**
   * The manager's String result is returned unchanged, without registration. Compare
   * fstatSyncByJs, which registers its result.
   */
  open fun openSyncByJs(options: OpenFileSyncOptionsJSONObject): String {
    val opt:OpenFileSyncOptions = OpenFileSyncOptions(
      filePath = options.filePath,
      flag = options.flag,
    )
    return this.__instance.openSync(opt)
  }
  
  
  /**
   * Encoding comes before filePath here, which has no effect because the arguments are named.
   */
  open fun readFileByJs(options: ReadFileOptionsJSONObject): Unit {
    val opt:ReadFileOptions = ReadFileOptions(
      encoding = options.encoding,
      filePath = options.filePath,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.readFile(opt)
  }
  
  
  /**
   * The result type depends on the manager and goes back as Any. A null encoding is passed through
   * for the manager to handle.
   */
  open fun readFileSyncByJs(filePath: String, encoding: String?): Any {
    return this.__instance.readFileSync(filePath, encoding)
  }
  
  
  /**
   * The parameter is named option, not options, and the callbacks are listed complete, fail,
   * success. With named arguments each still lands in its own slot. arrayBuffer, offset, length
   * and position are forwarded as given, so their bounds are checked only by the manager.
   */
  open fun readByJs(option: ReadOptionJSONObject): Unit {
    val opt: ReadOption = ReadOption(
      arrayBuffer = option.arrayBuffer,
      fd = option.fd,
      length = option.length,
      offset = option.offset,
      position = option.position,
      complete = { option.complete?.invoke(it) },
      fail = { option.fail?.invoke(it) },
      success = { option.success?.invoke(it) },
    )
    this.__instance.read(opt)
  }
  
  
  /**
   * The ReadResult goes back directly with no proxy registration, so the JS side gets whatever the
   * bridge makes of the object itself.
   */
  open fun readSyncByJs(option: ReadSyncOptionJSONObject): ReadResult {
    val opt: ReadSyncOption = ReadSyncOption(
      arrayBuffer = option.arrayBuffer,
      fd = option.fd,
      length = option.length,
      offset = option.offset,
      position = option.position,
    )
    return this.__instance.readSync(opt)
  }
  
  
  open fun readdirByJs(options: ReadDirOptionsJSONObject): Unit {
    val opt:ReadDirOptions = ReadDirOptions(
      dirPath = options.dirPath,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.readdir(opt)
  }
  
  
  /**
   * The UTSArray from the manager is returned as is.
   */
  open fun readdirSyncByJs(dirPath: String): UTSArray<String> {
    return this.__instance.readdirSync(dirPath)
  }
  
  
  /**
   * The entries selection and encoding are copied unchanged; the manager decides how a null or
   * empty entries value is treated.
   */
  open fun readZipEntryByJs(options: ReadZipEntryOptionsJSONObject): Unit {
    val opt:ReadZipEntryOptions = ReadZipEntryOptions(
      filePath = options.filePath,
      encoding = options.encoding,
      entries = options.entries,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.readZipEntry(opt)
    
  }
  
  
  /**
   * Mirrors mkdirByJs: a path, a recursive flag and the three callbacks.
   */
  open fun rmdirByJs(options: RmDirOptionsJSONObject): Unit {
    val opt:RmDirOptions = RmDirOptions(
      dirPath = options.dirPath,
      recursive = options.recursive,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.rmdir(opt)
    
    
  }
  
  
  open fun rmdirSyncByJs(dirPath: String, recursive: Boolean): Unit {
    this.__instance.rmdirSync(dirPath, recursive)
    
  }
  
  
  /**
   * oldPath and newPath are both copied; the order matters because they are separate named fields.
   */
  open fun renameByJs(options: RenameOptionsJSONObject): Unit {
    val opt:RenameOptions = RenameOptions(
      oldPath = options.oldPath,
      newPath = options.newPath,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
      )
    this.__instance.rename(opt)
    
    
  }
  
  
  open fun renameSyncByJs(oldPath: String, newPath: String): Unit {
    this.__instance.renameSync(oldPath, newPath)
    
  }
  
  
  open fun removeSavedFileByJs(options: RemoveSavedFileOptionsJSONObject): Unit {
    val opt:RemoveSavedFileOptions = RemoveSavedFileOptions(
      filePath = options.filePath,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.removeSavedFile(opt)
    
    
  }
  
  
  /**
   * compressionAlgorithm is forwarded as a string, and the manager decides which values are
   * accepted.
   */
  open fun readCompressedFileByJs(options: ReadCompressedFileOptionsJSONObject): Unit {
    val opt:ReadCompressedFileOptions = ReadCompressedFileOptions(
      filePath = options.filePath,
      compressionAlgorithm = options.compressionAlgorithm,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.readCompressedFile(opt)
    
  }
  
  
  /**
   * Here compressionAlgorithm is a required String, while the async form takes it from the options
   * object.
   */
  open fun readCompressedFileSyncByJs(filePath: String, compressionAlgorithm: String): String {
    return this.__instance.readCompressedFileSync(filePath, compressionAlgorithm)
    
  }
  
  
  open fun saveFileByJs(options: SaveFileOptionsJSONObject): Unit {
    val opt:SaveFileOptions = SaveFileOptions(
      tempFilePath = options.tempFilePath,
      filePath = options.filePath,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.saveFile(opt)
    
  }
  
  
  /**
   * filePath may be null and is passed on as null. The returned String comes from the manager
   * unchanged.
   */
  open fun saveFileSyncByJs(tempFilePath: String, filePath: String?): String {
    return this.__instance.saveFileSync(tempFilePath, filePath)
    
  }
  
  
  open fun statByJs(options: StatOptionsJSONObject): Unit {
    val opt:StatOptions = StatOptions(
      path = options.path,
      recursive = options.recursive,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.stat(opt)
    
  }
  
  
  /**
   * This returns UTSArray<FileStats> directly, whereas fstatSyncByJs wraps its stats in a
   * registered proxy.
   */
  open fun statSyncByJs(path: String, recursive: Boolean): UTSArray<FileStats> {
    return this.__instance.statSync(path, recursive)
    
  }
  
  
  open fun truncateByJs(options: TruncateFileOptionsJSONObject): Unit {
    val opt:TruncateFileOptions = TruncateFileOptions(
      filePath = options.filePath,
      length = options.length,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.truncate(opt)
    
    
  }
  
  
  /**
   * length is a nullable Number and is forwarded without conversion or a default.
   */
  open fun truncateSyncByJs(filePath: String, length: Number?): Unit {
    this.__instance.truncateSync(filePath, length)
    
  }
  
  
  open fun unlinkByJs(options: UnLinkOptionsJSONObject): Unit {
    val opt:UnLinkOptions = UnLinkOptions(
      filePath = options.filePath,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.unlink(opt)
    
  }
  
  
  open fun unlinkSyncByJs(filePath: String): Unit {
    this.__instance.unlinkSync(filePath)
    
  }
  
  
  /**
   * zipFilePath and targetPath are copied unchanged; whether targetPath must already exist is up
   * to the manager.
   */
  open fun unzipByJs(options: UnzipFileOptionsJSONObject): Unit {
    val opt:UnzipFileOptions = UnzipFileOptions(
      zipFilePath = options.zipFilePath,
      targetPath = options.targetPath,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.unzip(opt)
    
    
  }
  
  
  open fun writeFileByJs(options: WriteFileOptionsJSONObject): Unit {
    val opt:WriteFileOptions = WriteFileOptions(
      filePath = options.filePath,
      encoding = options.encoding,
      data = options.data,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.writeFile(opt)
    
  }
  
  
  /**
   * This mirrors appendFileSyncByJs but calls writeFileSync instead.
   */
  open fun writeFileSyncByJs(filePath: String, data: Any, encoding: String?): Unit {
    this.__instance.writeFileSync(filePath, data, encoding)
    
  }
  
  
  /**
   * All six data fields are copied unchanged. offset, length and position are not checked against
   * the size of data here.
   */
  open fun writeByJs(options: WriteOptionsJSONObject): Unit {
    val opt: WriteOptions = WriteOptions(
      fd = options.fd,
      data = options.data,
      offset = options.offset,
      length = options.length,
      position = options.position,
      encoding = options.encoding,
      success = { options.success?.invoke(it) },
      fail = { options.fail?.invoke(it) },
      complete = { options.complete?.invoke(it) },
    )
    this.__instance.write(opt)
    
  }
  
  
  /**
   * It builds the same fields as writeByJs without callbacks and returns the manager's WriteResult
   * unchanged, without registration.
   */
  open fun writeSyncByJs(options: WriteSyncOptionsJSONObject): WriteResult {
    val opt: WriteSyncOptions = WriteSyncOptions(
      fd = options.fd,
      data = options.data,
      encoding = options.encoding,
      length = options.length,
      offset = options.offset,
      position = options.position,
    )
    return this.__instance.writeSync(opt)
  }
  
  
}
