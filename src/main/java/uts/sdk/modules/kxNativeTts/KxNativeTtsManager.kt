/*
 * Streams text-to-speech from a realtime WebSocket service into an Android AudioTrack, and saves
 * each finished response as a WAV file in a cache directory. start() resets the per-request state,
 * creates a single-thread audio executor that builds the track, and then either reuses the socket
 * or opens a new one. On session.created the manager sends session.update, and on session.updated
 * it submits the pending text as clear, append and commit. Audio deltas are decoded and queued as
 * blocking writes on the audio executor. On response.done the PCM is handed to a file writer, and
 * a completion wait is queued behind the writes. All state lives in the companion. Every async
 * task captures the generation counter and drops its work once that counter has moved on. Events
 * leave as JSON strings posted to the main thread.
 */
package uts.sdk.modules.kxNativeTts

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONObject

/**
 * The class has only a private constructor and all members sit in the companion, so one manager
 * with one socket and one track serves the whole process.
 */
internal class KxNativeTtsManager private constructor() {
  companion object {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A read timeout of zero disables read timeouts, so an idle realtime socket stays open. The
     * 20-second pings keep that socket alive and let OkHttp detect a dead peer. The client is
     * built on the first connect.
     */
    private val httpClient: OkHttpClient by lazy {
      OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .pingInterval(20, TimeUnit.SECONDS)
        .build()
    }
    /**
     * Guards eventHandler, the pcmOutput swap, the chunk counters in enqueuePcm and the
     * single-completion check in waitForPlayback.
     */
    private val stateLock = Any()
    /**
     * start, stop and resetPlayback each increment this counter. Queued writes, track creation,
     * retries and completion waits compare their captured value with it and quit once it differs.
     */
    private val generation = AtomicLong(0)

    @Volatile
    private var socket: WebSocket? = null

    @Volatile
    private var audioTrack: AudioTrack? = null

    /**
     * Each request gets a fresh single-thread executor. PCM writes and then waitForPlayback run on
     * it in submission order, so the completion wait starts only after every earlier write task
     * has finished. start's task compares identity with this field to notice that it has been
     * replaced.
     */
    @Volatile
    private var audioExecutor: ExecutorService? = null
    /**
     * Shared across requests, so WAV files are written one at a time and off the socket thread.
     */
    private val fileExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    /**
     * Releases old tracks off the calling thread, so stop and start on the main thread do not
     * block on pause, flush and release.
     */
    private val cleanupExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /**
     * Set by releaseAudioOutput and counted down once the old track has been released. A new
     * request's audio task waits on it before building its own track.
     */
    @Volatile
    private var audioCleanupLatch: CountDownLatch? = null

    /**
     * Not volatile; reads and writes happen only under stateLock.
     */
    private var eventHandler: ((String) -> Unit)? = null

    /**
     * Copied into every emitted event, so the receiver can match events to the request that caused
     * them.
     */
    @Volatile
    private var requestToken = ""

    /**
     * True only after the server confirms session.update. Text is never submitted before that.
     */
    @Volatile
    private var socketReady = false

    /**
     * True from connectSocket until the socket closes, fails, finishes or is stopped. prewarm and
     * start reuse the socket only while this flag is true and socket is non-null.
     */
    @Volatile
    private var socketUsable = false

    /**
     * True from a commit until response.done or an error frame, so only one text is in flight on
     * the socket.
     */
    @Volatile
    private var socketBusy = false

    /**
     * The generation that was current when text was last committed, or 0 when no response belongs
     * to the current request. Audio deltas and response.done are ignored unless this equals the
     * live generation.
     */
    @Volatile
    private var responseGeneration = 0L

    /**
     * Records the generation whose playback_completed has been emitted, so that event fires at
     * most once per request.
     */
    @Volatile
    private var playbackCompletedGeneration = 0L

    /**
     * Text waiting for a ready, idle socket. submitPendingText empties it when it sends.
     */
    @Volatile
    private var pendingText = ""

    /**
     * The active* fields keep the last start() arguments so a delayed retry can reconnect with the
     * same parameters after the listener's captured values are gone.
     */
    @Volatile
    private var activeApiKey = ""

    @Volatile
    private var activeModel = ""

    @Volatile
    private var activeText = ""

    @Volatile
    private var activeVoice = ""

    @Volatile
    private var activeInstructions = ""

    @Volatile
    private var activeWorkspaceId = ""

    @Volatile
    private var activeRegion = ""

    @Volatile
    private var activeVolume = 100

    @Volatile
    private var activeSessionConfigJson = ""

    /**
     * Counts failed connections for the current text. After MAX_CONNECTION_RETRIES retries, the
     * next failure is reported as an error.
     */
    private var connectionRetryCount = 0

    /**
     * Set after the first successful track write. Once it is set, socket failures no longer
     * trigger reconnection for this text.
     */
    @Volatile
    private var firstAudioSent = false

    @Volatile
    private var connectionRetryRunnable: Runnable? = null
    /**
     * Base for elapsedMs in events. prewarm sets it to 0, so its events report an elapsedMs of 0.
     */
    private var startedAt = 0L
    private var chunkCount = 0
    private var totalBytes = 0
    /**
     * Frames, at 2 bytes per mono 16-bit frame, written to the current track. It resets when the
     * track is rebuilt, because the new track's playback head starts over.
     */
    private var framesWritten = 0L
    /**
     * The track's playback head at the moment the track was installed, kept as an unsigned 32-bit
     * value.
     */
    private var playbackHeadBase = 0L
    private var trackRebuildCount = 0
    /**
     * Collects every PCM delta of the current response for the WAV file. response.done swaps in a
     * new stream.
     */
    private var pcmOutput = ByteArrayOutputStream()
    /**
     * Used for the track format, the WAV header and all duration math. Non-positive requests fall
     * back to 24000.
     */
    private var sampleRate = 24000
    private var cachePath = ""
    private var synthesisTempPath = ""

    /**
     * start's audio task reads this flag to pause a track that was created after pause() was
     * called. waitForPlayback reads it to stop its deadline from running while paused.
     */
    @Volatile
    private var playbackPaused = false

    @JvmStatic
    fun setEventHandler(handler: (String) -> Unit) {
      synchronized(stateLock) {
        eventHandler = handler
      }
    }

    @JvmStatic
    fun clearEventHandler() {
      synchronized(stateLock) {
        eventHandler = null
      }
    }

    /**
     * Opens and configures a socket ahead of any text, so a later start() can reuse it and skip
     * the handshake. A blank key does nothing, not even an event.
     */
    @JvmStatic
    fun prewarm(apiKey: String, model: String, voice: String, instructions: String, workspaceId: String, region: String, requestedSampleRate: Number, requestedVolume: Number, sessionConfigJson: String, requestedCachePath: String) {
      if (apiKey.isBlank()) {
        return
      }
      sampleRate = requestedSampleRate.toInt().takeIf { it > 0 } ?: 24000
      cachePath = requestedCachePath
      startedAt = 0L
      // An open socket is kept as it is. The new voice, model and session settings are not sent to
      // it.
      if (socketUsable && socket != null) {
        emit("prewarm_reused", mapOf("ready" to socketReady))
        return
      }
      emit("prewarm_start", mapOf("sampleRate" to sampleRate))
      connectSocket(apiKey, model, voice, instructions, workspaceId, region, requestedVolume.toInt(), sessionConfigJson)
    }

    /**
     * Begins a new request: it invalidates all older work, resets counters, prepares audio output
     * asynchronously and sends the text over a reused or new socket.
     */
    @JvmStatic
    fun start(apiKey: String, model: String, text: String, voice: String, instructions: String, workspaceId: String, region: String, requestedSampleRate: Number, requestedVolume: Number, sessionConfigJson: String, requestedCachePath: String, requestedRequestToken: String) {
      val inputText = text.trim()
      if (apiKey.isBlank() || inputText.isBlank()) {
        emit("error", mapOf("message" to "API Key 或测试文本为空", "requestToken" to requestedRequestToken))
        return
      }
      // Incremented before anything else, so write and completion tasks already queued for the
      // previous request see a different generation and stop.
      generation.incrementAndGet()
      // Cleared so late deltas from a response still streaming for the old request are dropped
      // until submitPendingText commits the new text.
      responseGeneration = 0L
      playbackCompletedGeneration = 0L
      // A retry scheduled by the previous request must not reconnect on behalf of this one.
      connectionRetryRunnable?.let { mainHandler.removeCallbacks(it) }
      connectionRetryRunnable = null
      connectionRetryCount = 0
      activeApiKey = apiKey
      activeModel = model
      activeText = inputText
      activeVoice = voice
      activeInstructions = instructions
      activeWorkspaceId = workspaceId
      activeRegion = region
      activeVolume = requestedVolume.toInt()
      activeSessionConfigJson = sessionConfigJson
      startedAt = System.currentTimeMillis()
      firstAudioSent = false
      chunkCount = 0
      totalBytes = 0
      framesWritten = 0L
      trackRebuildCount = 0
      playbackPaused = false
      sampleRate = requestedSampleRate.toInt().takeIf { it > 0 } ?: 24000
      // The buffer is presized from the text length and clamped. For example, 10 characters give
      // 61440 bytes, 3 characters give 18432, which is raised to 32768, and 200 characters give
      // 1228800, which is cut to 1048576.
      val estimatedPcmBytes = (inputText.length * 6144).coerceIn(32 * 1024, 1024 * 1024)
      pcmOutput = ByteArrayOutputStream(estimatedPcmBytes)
      synthesisTempPath = ""
      cachePath = requestedCachePath
      requestToken = requestedRequestToken
      // Must run before audioCleanupLatch is read. Releasing the old track installs the latch that
      // this request then waits on.
      releaseAudioOutput()
      val cleanupLatch = audioCleanupLatch
      val expectedGeneration = generation.get()
      val executor = Executors.newSingleThreadExecutor()
      audioExecutor = executor
      try {
        executor.execute {
          // The generation and executor identity are checked again after the wait and after track
          // creation, because stop or another start may run meanwhile. A track built for an
          // outdated request is released instead of installed.
          if (generation.get() != expectedGeneration || audioExecutor !== executor) {
            return@execute
          }
          try {
            // Wait briefly for the previous track to be released before creating a new one.
            try {
              // If the wait times out after 1.5 s, the task still goes on and creates the track.
              cleanupLatch?.await(1500, TimeUnit.MILLISECONDS)
            } catch (_: InterruptedException) {
              return@execute
            }
            if (generation.get() != expectedGeneration || audioExecutor !== executor) {
              return@execute
            }
            val (track, minBufferSize) = createAudioTrack()
            if (generation.get() == expectedGeneration && audioExecutor === executor) {
              audioTrack = track
              if (playbackPaused) track.pause()
              // playbackHeadPosition is an int. Masking it keeps it as an unsigned value for the
              // wrap-safe subtraction in waitForPlayback.
              playbackHeadBase = track.playbackHeadPosition.toLong() and 0xffffffffL
              emit(
                "native_ready",
                mapOf(
                  "audioTrackState" to track.state,
                  "playState" to track.playState,
                  "sampleRate" to sampleRate,
                  "minBufferBytes" to minBufferSize,
                  "bufferBytes" to track.bufferSizeInFrames * 2,
                  "reason" to "request-start"
                )
              )
            } else {
              try {
                track.release()
              } catch (_: Throwable) {
              }
            }
          } catch (error: Throwable) {
            if (generation.get() == expectedGeneration) {
              emit("error", mapOf("message" to "Android AudioTrack 创建失败：${error.message ?: "未知错误"}"))
            }
          }
        }
      } catch (error: Throwable) {
        // When the task cannot be queued, the request ends here. pendingText stays unset, so no
        // text is sent.
        audioExecutor = null
        try {
          executor.shutdownNow()
        } catch (_: Throwable) {
        }
        emit("error", mapOf("message" to "Android 音频队列创建失败：${error.message ?: "未知错误"}"))
        return
      }
      pendingText = inputText
      // A live socket is reused. The text waits in pendingText if the session is not ready yet or
      // another response is in flight.
      if (socketUsable && socket != null) {
        emit("connection_reused", mapOf("ready" to socketReady))
        submitPendingText()
      } else {
        connectSocket(apiKey, model, voice, instructions, workspaceId, region, requestedVolume.toInt(), sessionConfigJson)
      }
    }

    @JvmStatic
    fun stop() {
      stopInternal(true)
    }

    /**
     * Stops local playback but keeps the socket. A response already in flight still clears
     * socketBusy on response.done, while its audio is dropped because responseGeneration is 0.
     */
    @JvmStatic
    fun resetPlayback() {
      generation.incrementAndGet()
      connectionRetryRunnable?.let { mainHandler.removeCallbacks(it) }
      connectionRetryRunnable = null
      connectionRetryCount = 0
      activeText = ""
      pendingText = ""
      responseGeneration = 0L
      playbackCompletedGeneration = 0L
      playbackPaused = false
      releaseAudioOutput()
      // connectionPreserved is true only when the socket is usable, configured and present.
      emit("stopped", mapOf("connectionPreserved" to (socketUsable && socketReady && socket != null)))
    }

    @JvmStatic
    fun pause() {
      playbackPaused = true
      val track = audioTrack
      // With no track yet, only the flag is set. start's audio task pauses the track once it
      // exists, which is what pendingOutput marks.
      if (track == null) {
        emit("playback_paused", mapOf("playState" to AudioTrack.PLAYSTATE_STOPPED, "framesWritten" to framesWritten, "pendingOutput" to true))
        return
      }
      try {
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) {
          track.pause()
        }
        emit("playback_paused", mapOf("playState" to track.playState, "framesWritten" to framesWritten))
      } catch (error: Throwable) {
        emit("error", mapOf("message" to "Android 暂停播放失败：${error.message ?: "未知错误"}"))
      }
    }

    @JvmStatic
    fun resume() {
      // Clearing the flag alone suffices when no track exists, because createAudioTrack starts new
      // tracks in the playing state.
      playbackPaused = false
      val track = audioTrack
      if (track == null) {
        emit("playback_resumed", mapOf("playState" to AudioTrack.PLAYSTATE_STOPPED, "framesWritten" to framesWritten, "pendingOutput" to true))
        return
      }
      try {
        if (track.playState != AudioTrack.PLAYSTATE_PLAYING) {
          track.play()
        }
        emit("playback_resumed", mapOf("playState" to track.playState, "framesWritten" to framesWritten))
      } catch (error: Throwable) {
        emit("error", mapOf("message" to "Android 恢复播放失败：${error.message ?: "未知错误"}"))
      }
    }

    @JvmStatic
    fun readTempFileBase64(rawPath: String): String {
      // Returns "" when no cache directory has been set, so nothing can be read before prewarm or
      // start has supplied one.
      if (rawPath.isBlank() || cachePath.isBlank()) {
        return ""
      }
      return try {
        val normalizedPath = rawPath.removePrefix("file://")
        // Both paths are made canonical, which resolves ".." and symbolic links, before the parent
        // directory is compared. A path such as cache/../x/kx_native_tts_a.wav is therefore
        // rejected.
        val normalizedCachePath = File(cachePath).canonicalFile
        val sourceFile = File(normalizedPath).canonicalFile
        val isCacheFile = sourceFile.name.startsWith("kx_native_tts_") &&
          sourceFile.extension.lowercase() == "wav" &&
          sourceFile.parentFile?.canonicalPath == normalizedCachePath.canonicalPath
        // 45 bytes is the smallest size above the 44-byte header that writeWaveFile writes, so a
        // file with no audio samples returns "".
        if (!isCacheFile || !sourceFile.isFile || sourceFile.length() < 45L) {
          return ""
        }
        Base64.encodeToString(sourceFile.readBytes(), Base64.NO_WRAP)
      } catch (_: Throwable) {
        ""
      }
    }

    @JvmStatic
    fun removeTempFile(rawPath: String): Boolean {
      if (rawPath.isBlank() || cachePath.isBlank()) {
        return false
      }
      return try {
        val normalizedPath = rawPath.removePrefix("file://")
        val sourceFile = File(normalizedPath).canonicalFile
        val normalizedCachePath = File(cachePath).canonicalFile
        val isCacheFile = sourceFile.name.startsWith("kx_native_tts_") &&
          sourceFile.name.endsWith(".wav", ignoreCase = true) &&
          sourceFile.parentFile?.canonicalPath == normalizedCachePath.canonicalPath
        isCacheFile && (!sourceFile.exists() || sourceFile.delete())
      } catch (_: Throwable) {
        false
      }
    }

    private fun connectSocket(apiKey: String, model: String, voice: String, instructions: String, workspaceId: String, region: String, volume: Int, sessionConfigJson: String) {
      // The field is cleared before the old socket is cancelled, so callbacks from that socket
      // fail their identity check and do nothing.
      val previousSocket = socket
      socket = null
      previousSocket?.let { runCatching { it.cancel() } }
      socketReady = false
      socketBusy = false
      // Set before connecting so the new socket's callbacks pass the socketUsable checks.
      socketUsable = true
      // The region "singapore", in any letter case, selects the international host. Every other
      // value, including blank, selects the default host.
      val baseUrl = if (region.lowercase() == "singapore") "dashscope-intl.aliyuncs.com" else "dashscope.aliyuncs.com"
      val selectedModel = model.ifBlank { "qwen3-tts-flash-realtime" }
      // The system property kxNativeTts.realtimeUrl, when set, replaces the remote realtime base
      // (it points the manager at a server on this machine).
      val realtimeBase = System.getProperty("kxNativeTts.realtimeUrl") ?: "wss://$baseUrl/api-ws/v1/realtime"
      val endpoint = "$realtimeBase?model=$selectedModel"
      val request = Request.Builder()
        .url(endpoint)
        .header("Authorization", "Bearer $apiKey")
      // The workspace header is sent only when an id is given.
      if (workspaceId.isNotBlank()) {
        request.header("X-DashScope-WorkSpace", workspaceId)
      }
      emit("connect_start", mapOf("sampleRate" to sampleRate, "voice" to voice, "model" to selectedModel))
      // OkHttp may call back before newWebSocket returns (a refused loopback connection does): the
      // callbacks wait until socket holds this connection, so they compare against it.
      val socketAssigned = CountDownLatch(1)
      socket = httpClient.newWebSocket(request.build(), object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
          socketAssigned.await()
          // onOpen and onFailure wait for the assignment below, then discard events from any
          // socket that has since been replaced or stopped.
          if (!socketUsable || socket !== webSocket) {
            return
          }
          emit("socket_open", emptyMap())
        }
        override fun onMessage(webSocket: WebSocket, text: String) {
          if (!socketUsable || socket !== webSocket) {
            return
          }
          // A blank voice falls back to "Ethan", and the volume is clamped to 0–100 before the
          // session is configured.
          handleMessage(webSocket, text, selectedModel, voice.ifBlank { "Ethan" }, instructions, volume.coerceIn(0, 100), sessionConfigJson)
        }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
          if (socket !== webSocket) {
            return
          }
          // Marks the socket as not reusable, so the next start opens a fresh one. Echoing close
          // with the same code completes the close handshake.
          socketUsable = false
          emit("socket_closing", mapOf("code" to code, "reason" to reason))
          webSocket.close(code, reason)
        }
        override fun onFailure(webSocket: WebSocket, error: Throwable, response: Response?) {
          socketAssigned.await()
          if (socket !== webSocket) {
            return
          }
          // The failed socket is cleared completely, so a later start or retry builds a new
          // connection.
          socketUsable = false
          socketReady = false
          socketBusy = false
          socket = null
          // Retry the connection only while no audio has been played for the current text.
          if (!firstAudioSent && activeText.isNotBlank() && connectionRetryCount < MAX_CONNECTION_RETRIES) {
            connectionRetryCount += 1
            pendingText = activeText
            // The delay grows with the attempt. The first failure retries after 350 ms and the
            // second after 900 ms. The third failure finds the count at 2 and falls through to the
            // error below.
            val delayMs = if (connectionRetryCount == 1) 350L else 900L
            emit("connection_retry", mapOf("attempt" to connectionRetryCount, "delayMs" to delayMs, "httpCode" to (response?.code ?: 0), "message" to (error.message ?: "未知错误")))
            val expectedGeneration = generation.get()
            val retryRunnable = Runnable {
              connectionRetryRunnable = null
              // The retry reconnects with the active* parameters only if no newer request or stop
              // has moved the generation and no audio has played yet.
              if (generation.get() == expectedGeneration && !firstAudioSent && activeText.isNotBlank()) {
                connectSocket(activeApiKey, activeModel, activeVoice, activeInstructions, activeWorkspaceId, activeRegion, activeVolume, activeSessionConfigJson)
              }
            }
            connectionRetryRunnable = retryRunnable
            mainHandler.postDelayed(retryRunnable, delayMs)
            return
          }
          // After the retries are exhausted, or when audio has already played, the text is dropped
          // and the failure is reported once, with the attempt count.
          activeText = ""
          pendingText = ""
          emit("error", mapOf("message" to "阿里云 WebSocket 失败：${error.message ?: "未知错误"}", "attempts" to connectionRetryCount, "httpCode" to (response?.code ?: 0), "firstAudio" to firstAudioSent))
        }
      })
      // Releases the callbacks that are waiting in onOpen and onFailure, now that socket holds the
      // new connection.
      socketAssigned.countDown()
    }

    /**
     * Tears everything down: it invalidates queued work, cancels retries, forgets pending text,
     * cancels the socket and releases the track. stop() passes true so a stopped event is emitted.
     */
    private fun stopInternal(emitStopped: Boolean) {
      generation.incrementAndGet()
      connectionRetryRunnable?.let { mainHandler.removeCallbacks(it) }
      connectionRetryRunnable = null
      connectionRetryCount = 0
      activeText = ""
      playbackPaused = false
      socketUsable = false
      socketReady = false
      socketBusy = false
      responseGeneration = 0L
      playbackCompletedGeneration = 0L
      pendingText = ""
      socket?.cancel()
      socket = null
      releaseAudioOutput()
      if (emitStopped) {
        emit("stopped", emptyMap())
      }
    }

    private fun createAudioTrack(): Pair<AudioTrack, Int> {
      // Returns a track that is already playing, together with the minimum buffer size for mono
      // 16-bit PCM at sampleRate. The size is needed for the native_ready event.
      val minBufferSize = AudioTrack.getMinBufferSize(
        sampleRate,
        AudioFormat.CHANNEL_OUT_MONO,
        AudioFormat.ENCODING_PCM_16BIT
      )
      // A non-positive result is an error code from AudioTrack, so the track is never built with
      // it.
      if (minBufferSize <= 0) {
        throw IllegalStateException("AudioTrack 缓冲区计算失败：$minBufferSize")
      }
      fun buildModernTrack(bufferSize: Int): AudioTrack {
        val builder = AudioTrack.Builder()
          .setAudioAttributes(
            AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_MEDIA)
              .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
              .build()
          )
          .setAudioFormat(
            AudioFormat.Builder()
              .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
              .setSampleRate(sampleRate)
              .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
              .build()
          )
          .setTransferMode(AudioTrack.MODE_STREAM)
          .setBufferSizeInBytes(bufferSize)
        val track = builder.build()
        if (track.state == AudioTrack.STATE_INITIALIZED) {
          return track
        }
        try {
          track.release()
        } catch (_: Throwable) {
        }
        throw IllegalStateException("AudioTrack 未初始化")
      }
      // The buffer is the larger of twice the minimum and a quarter second of audio. At 24000 Hz
      // the latter is 24000 × 2 / 4 = 12000 bytes, so a minimum of 3840 would give max(7680,
      // 12000) = 12000.
      val bufferSize = maxOf(minBufferSize * 2, sampleRate * 2 / 4)
      val track = buildModernTrack(bufferSize)
      if (track.state != AudioTrack.STATE_INITIALIZED) {
        track.release()
        throw IllegalStateException("AudioTrack 未初始化")
      }
      track.setVolume(1.0f)
      // Playback starts at once, so written PCM plays as soon as it arrives. A paused request
      // pauses the track afterwards.
      track.play()
      return track to minBufferSize
    }

    private fun releaseAudioOutput() {
      // Both fields are cleared before cleanup starts, so writers comparing audioTrack identity
      // stop touching the old track. shutdownNow interrupts the running task and drops queued
      // ones.
      val executor = audioExecutor
      audioExecutor = null
      executor?.let { runCatching { it.shutdownNow() } }
      val track = audioTrack
      audioTrack = null
      if (track != null) {
        // The next request waits on this latch before creating its own track.
        val latch = CountDownLatch(1)
        audioCleanupLatch = latch
        try {
          cleanupExecutor.execute {
            runCatching { track.pause() }
            runCatching { track.flush() }
            runCatching { track.release() }
            latch.countDown()
          }
        } catch (_: RejectedExecutionException) {
          // If the cleanup executor refuses the task, the track is released on the calling thread
          // and the latch still opens, so the next request does not wait the full timeout.
          runCatching { track.release() }
          latch.countDown()
        }
      }
    }

    private fun rebuildAudioOutput(reason: String) {
      releaseAudioOutput()
      val (track, minBufferSize) = createAudioTrack()
      audioTrack = track
      audioExecutor = Executors.newSingleThreadExecutor()
      emit("native_ready", mapOf("audioTrackState" to track.state, "playState" to track.playState, "sampleRate" to sampleRate, "minBufferBytes" to minBufferSize, "bufferBytes" to track.bufferSizeInFrames * 2, "reason" to reason))
    }

    /**
     * Runs on the writer thread. It returns a playing replacement for the failed track, or null
     * when the request is outdated, the track was already swapped, or creation failed.
     */
    private fun rebuildTrackOnWriter(currentGeneration: Long, failedTrack: AudioTrack, reason: String): AudioTrack? {
      if (generation.get() != currentGeneration || audioTrack !== failedTrack) {
        return null
      }
      val replacement = try {
        createAudioTrack().first
      } catch (error: Throwable) {
        emit("error", mapOf("message" to "Android AudioTrack 自恢复失败：${error.message ?: "未知错误"}"))
        return null
      }
      // Checked again because creating the track takes time. A replacement that is no longer
      // wanted is released instead of installed.
      if (generation.get() != currentGeneration || audioTrack !== failedTrack) {
        runCatching { replacement.release() }
        return null
      }
      audioTrack = replacement
      // The new track's head counts from its own start, so written frames restart at 0 and the
      // base is re-read for waitForPlayback.
      framesWritten = 0L
      playbackHeadBase = replacement.playbackHeadPosition.toLong() and 0xffffffffL
      runCatching { failedTrack.pause() }
      runCatching { failedTrack.flush() }
      runCatching { failedTrack.release() }
      emit(
        "playback_rebuilt",
        mapOf(
          "reason" to reason,
          "playState" to replacement.playState,
          "sampleRate" to sampleRate
        )
      )
      return replacement
    }

    /**
     * Dispatches one server frame by its type. Frames that are not JSON, and types not listed
     * here, are ignored.
     */
    private fun handleMessage(webSocket: WebSocket, text: String, model: String, voice: String, instructions: String, volume: Int, sessionConfigJson: String) {
      val message = try {
        JSONObject(text)
      } catch (_: Throwable) {
        return
      }
      when (message.optString("type")) {
        "session.created" -> {
          emit("session_created", emptyMap())
          // A blank or invalid config becomes an empty object, so every setting falls back. For
          // example, "" gives mode commit, language Auto, pcm output and sample_rate equal to
          // sampleRate. Config keys are camelCase and are sent under snake_case names.
          val savedConfig = runCatching { JSONObject(sessionConfigJson) }.getOrElse { JSONObject() }
          val session = JSONObject()
            .put("voice", voice)
            .put("mode", savedConfig.optString("mode", "commit"))
            .put("language_type", savedConfig.optString("languageType", "Auto"))
            .put("response_format", savedConfig.optString("responseFormat", "pcm"))
            .put("sample_rate", savedConfig.optInt("sampleRate", sampleRate))
          // Models whose names start with qwen-tts-realtime get no volume, rate or pitch fields.
          // bit_rate is added only for opus output.
          if (!model.startsWith("qwen-tts-realtime")) {
            session.put("volume", savedConfig.optInt("volume", volume))
            session.put("speech_rate", savedConfig.optDouble("speechRate", 1.0))
            session.put("pitch_rate", savedConfig.optDouble("pitchRate", 1.0))
            if (savedConfig.optString("responseFormat", "pcm") == "opus") {
              session.put("bit_rate", savedConfig.optInt("bitRate", 128))
            }
          }
          // Instructions are sent only to models whose name contains "instruct". A saved config
          // value overrides the argument.
          if (model.contains("instruct")) {
            session.put("instructions", savedConfig.optString("instructions", instructions))
            session.put("optimize_instructions", savedConfig.optBoolean("optimizeInstructions", true))
          }
          val update = JSONObject()
            .put("event_id", eventId())
            .put("type", "session.update")
            .put("session", session)
          send(webSocket, update)
        }
        "session.updated" -> {
          // The session is now ready for text. Any text queued before or during the handshake is
          // sent right away.
          socketReady = true
          emit("session_updated", emptyMap())
          emit("prewarm_ready", emptyMap())
          submitPendingText()
        }
        "response.created" -> emit("synthesis_started", emptyMap())
        "response.audio.delta" -> {
          val currentGeneration = responseGeneration
          // Deltas from a response that belongs to an older request, or arriving before any
          // commit, are dropped without decoding.
          if (currentGeneration == 0L || generation.get() != currentGeneration) {
            return
          }
          val delta = message.optString("delta")
          if (delta.isNotBlank()) {
            try {
              enqueuePcm(Base64.decode(delta, Base64.DEFAULT), currentGeneration)
            } catch (error: Throwable) {
              emit("error", mapOf("message" to "Android PCM 解码失败：${error.message}"))
            }
          }
        }
        "response.done" -> {
          val currentGeneration = responseGeneration
          // The socket is freed even for a stale response, so text queued by a newer request is
          // submitted right after.
          socketBusy = false
          if (currentGeneration == 0L || generation.get() != currentGeneration) {
            submitPendingText()
            return
          }
          val pcmSnapshot: ByteArrayOutputStream
          synchronized(stateLock) {
            // The buffer is swapped under the lock, so bytes from a later response go into a fresh
            // stream while this one is written to disk.
            pcmSnapshot = pcmOutput
            pcmOutput = ByteArrayOutputStream()
          }
          val chunksSnapshot = chunkCount
          val bytesSnapshot = totalBytes
          val rateSnapshot = sampleRate
          val cacheRootSnapshot = cachePath
          // For example, 96000 bytes at 24000 Hz give 48000 samples, which is 2000 ms. The chunk
          // and byte counters cover the whole request, because only start resets them.
          val durationMs = bytesSnapshot / 2L * 1000L / rateSnapshot
          // waitForPlayback waits on this latch, so playback_completed can report the WAV path set
          // by the file task. The latch is counted down whether the write succeeds or fails.
          val fileReady = CountDownLatch(1)
          var fileQueued = false
          try {
            fileExecutor.execute {
              try {
                val tempPath = writeWaveFile(pcmSnapshot, bytesSnapshot, rateSnapshot, cacheRootSnapshot)
                if (generation.get() == currentGeneration) {
                  synthesisTempPath = tempPath
                  emit(
                    "synthesis_completed",
                    mapOf(
                      "chunkCount" to chunksSnapshot,
                      "bytes" to bytesSnapshot,
                      "durationMs" to durationMs,
                      "tempPath" to tempPath
                    )
                  )
                } else if (tempPath.isNotBlank()) {
                  // A WAV written after the request was replaced or stopped is deleted instead of
                  // reported.
                  runCatching { File(tempPath).delete() }
                }
              } finally {
                fileReady.countDown()
              }
            }
            fileQueued = true
          } catch (_: RejectedExecutionException) {
          }
          if (!fileQueued) {
            fileReady.countDown()
            if (generation.get() == currentGeneration) {
              emit("cache_warning", mapOf("message" to "Android WAV 保存队列已失效"))
            }
          }
          val playbackExecutor = audioExecutor
          if (playbackExecutor != null) {
            try {
              // The completion wait runs after every write task already queued on the same
              // executor.
              playbackExecutor.execute { waitForPlayback(currentGeneration, fileReady) }
            } catch (_: RejectedExecutionException) {
              if (generation.get() == currentGeneration) {
                emit("error", mapOf("message" to "Android 播放完成任务队列已失效"))
              }
            }
          } else if (generation.get() == currentGeneration) {
            emit("error", mapOf("message" to "Android 播放完成任务队列不存在"))
          }
          // Text submitted while this response was streaming goes out now that the socket is free.
          if (pendingText.isNotBlank()) {
            submitPendingText()
          }
        }
        "error" -> {
          val error = message.optJSONObject("error")?.optString("message") ?: "阿里云返回未知错误"
          emit("error", mapOf("message" to error))
          // A refused commit gets no response.done, so the error frees the socket for the next text.
          socketBusy = false
          submitPendingText()
        }
        "session.finished" -> {
          // The server ended the session, so the socket is closed normally and the next start
          // reconnects.
          socketUsable = false
          socketReady = false
          webSocket.close(1000, "completed")
        }
      }
    }

    // Synchronized: start() on the main thread and the socket thread both call this, and only one
    // of them may pass the busy check and send the text.
    @Synchronized
    private fun submitPendingText() {
      // Exactly one text goes out per response. The pending text is cleared before sending, so
      // text a caller sets afterwards waits for the next call.
      val webSocket = socket
      if (webSocket == null || !socketReady || socketBusy || pendingText.isBlank()) {
        return
      }
      val text = pendingText
      pendingText = ""
      socketBusy = true
      // Records the generation this response serves. Only deltas and the done event for this
      // generation reach playback.
      responseGeneration = generation.get()
      val clear = JSONObject()
        .put("event_id", eventId())
        .put("type", "input_text_buffer.clear")
      // Clear, append and commit are sent in this order. Clearing drops any text left in the
      // server buffer, and the commit asks for synthesis of exactly this text.
      send(webSocket, clear)
      val append = JSONObject()
        .put("event_id", eventId())
        .put("type", "input_text_buffer.append")
        .put("text", text)
      send(webSocket, append)
      val commit = JSONObject()
        .put("event_id", eventId())
        .put("type", "input_text_buffer.commit")
      send(webSocket, commit)
    }

    private fun enqueuePcm(pcm: ByteArray, currentGeneration: Long) {
      if (pcm.isEmpty()) {
        return
      }
      synchronized(stateLock) {
        // Events go out for the first chunk, for chunks 2 and 3, and then only for every tenth
        // chunk, such as 10 and 20, to keep the event rate low.
        chunkCount += 1
        totalBytes += pcm.size
        pcmOutput.write(pcm)
        if (chunkCount == 1) {
          emit("first_chunk", mapOf("bytes" to pcm.size))
        } else if (chunkCount <= 3 || chunkCount % 10 == 0) {
          emit("audio_chunk", mapOf("chunkSeq" to chunkCount, "bytes" to pcm.size))
        }
      }
      val playbackExecutor = audioExecutor
      if (playbackExecutor != null) {
        try {
          playbackExecutor.execute {
            if (generation.get() != currentGeneration) {
              return@execute
            }
            // The track is a var, so after a rebuild the remaining slices go to the replacement.
            var track: AudioTrack = audioTrack ?: run {
              emit("error", mapOf("message" to "Android AudioTrack 不存在"))
              return@execute
            }
            var offset = 0
            var zeroWriteCount = 0
            while (offset < pcm.size && generation.get() == currentGeneration) {
              // Writes are split into slices of at most 16 KiB. A 40000-byte delta is written as
              // 16384, 16384 and 7232 bytes, and the generation is checked between slices.
              val chunkSize = minOf(LOW_LATENCY_WRITE_SLICE_BYTES, pcm.size - offset)
              val written = track.write(pcm, offset, chunkSize, AudioTrack.WRITE_BLOCKING)
              if (written == 0) {
                if (generation.get() != currentGeneration || audioTrack !== track) {
                  return@execute
                }
                zeroWriteCount += 1
                // Try restarting the track a few times before replacing it.
                if (zeroWriteCount <= ZERO_WRITE_RETRIES_BEFORE_REBUILD && track.state == AudioTrack.STATE_INITIALIZED) {
                  try {
                    if (track.playState != AudioTrack.PLAYSTATE_PLAYING) {
                      track.play()
                    }
                    Thread.sleep(6L * zeroWriteCount)
                  } catch (_: Throwable) {
                  }
                  continue
                }
                val rebuilt = if (trackRebuildCount < MAX_TRACK_REBUILDS_PER_REQUEST) {
                  rebuildTrackOnWriter(currentGeneration, track, "zero-write")
                } else {
                  null
                }
                if (rebuilt == null) {
                  if (generation.get() == currentGeneration) {
                    emit("error", mapOf("message" to "AudioTrack 连续写入失败：0"))
                  }
                  return@execute
                }
                track = rebuilt
                trackRebuildCount += 1
                zeroWriteCount = 0
                continue
              }
              // A negative result is an AudioTrack error code. The write task rebuilds once, and
              // otherwise reports the error only if the track is still current.
              if (written < 0) {
                if (trackRebuildCount < MAX_TRACK_REBUILDS_PER_REQUEST) {
                  val rebuilt = rebuildTrackOnWriter(currentGeneration, track, "write-error-$written")
                  if (rebuilt != null) {
                    trackRebuildCount += 1
                    track = rebuilt
                    continue
                  }
                }
                if (generation.get() == currentGeneration && audioTrack === track) {
                  emit("error", mapOf("message" to "AudioTrack 写入失败：$written"))
                }
                return@execute
              }
              zeroWriteCount = 0
              offset += written
              // Two bytes make one mono 16-bit frame. The first successful write also stops
              // connection retries for this text.
              framesWritten += written / 2L
              if (!firstAudioSent) {
                firstAudioSent = true
                emit("first_audio", mapOf("writtenBytes" to written, "playState" to track.playState))
              }
            }
          }
        } catch (_: RejectedExecutionException) {
          if (generation.get() == currentGeneration) {
            emit("error", mapOf("message" to "Android PCM 播放队列已失效"))
          }
        }
      } else if (generation.get() == currentGeneration) {
        emit("error", mapOf("message" to "Android PCM 播放队列不存在"))
      }
    }

    private fun waitForPlayback(currentGeneration: Long, fileReady: CountDownLatch) {
      val track = audioTrack ?: return
      // The deadline is the written audio length plus 3 s, and never less than 3 s. For example,
      // 48000 frames at 24000 Hz give 2000 + 3000 = 5000 ms. If the deadline passes, completion is
      // reported anyway.
      var deadline = System.currentTimeMillis() + maxOf(3000L, framesWritten * 1000L / sampleRate + 3000L)
      while (generation.get() == currentGeneration && System.currentTimeMillis() < deadline) {
        if (playbackPaused) {
          // While paused, the deadline moves forward with each sleep, so time spent paused never
          // counts against the wait.
          deadline += 60L
          try {
            Thread.sleep(60L)
          } catch (_: InterruptedException) {
            return
          }
          continue
        }
        // The playback head is an unsigned 32-bit counter relative to playbackHeadBase.
        val playedFrames = (track.playbackHeadPosition.toLong() and 0xffffffffL) - playbackHeadBase and 0xffffffffL
        if (playedFrames >= framesWritten) {
          break
        }
        try {
          Thread.sleep(60L)
        } catch (_: InterruptedException) {
          return
        }
      }
      if (generation.get() != currentGeneration) {
        return
      }
      try {
        // Waits up to 5 s for the WAV task, so tempPath is normally set before the event. After a
        // timeout the path may still be empty.
        fileReady.await(5, TimeUnit.SECONDS)
      } catch (_: InterruptedException) {
        return
      }
      if (generation.get() != currentGeneration) {
        return
      }
      synchronized(stateLock) {
        // The check and the set happen together under the lock, so playback_completed fires at
        // most once per generation.
        if (playbackCompletedGeneration == currentGeneration) {
          return
        }
        playbackCompletedGeneration = currentGeneration
      }
      val tempPath = synthesisTempPath
      activeText = ""
      connectionRetryCount = 0
      emit(
        "playback_completed",
        mapOf(
          "chunkCount" to chunkCount,
          "bytes" to totalBytes,
          "durationMs" to (totalBytes / 2L * 1000L / sampleRate),
          "tempPath" to tempPath
        )
      )
      // This request's track and executor are released once completion has been reported. The
      // socket stays open for the next text.
      releaseAudioOutput()
    }

    private fun writeWaveFile(pcm: ByteArrayOutputStream, length: Int, rate: Int, root: String): String {
      // With no audio or no cache root, no file is written and "" is returned. Write failures also
      // return "", after a cache_warning event.
      if (length <= 0 || root.isBlank()) {
        return ""
      }
      return try {
        val file = File(root, "kx_native_tts_${UUID.randomUUID()}.wav")
        FileOutputStream(file).use { output ->
          val data = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
          data.put("RIFF".toByteArray(Charsets.US_ASCII))
          data.putInt(36 + length)
          data.put("WAVEfmt ".toByteArray(Charsets.US_ASCII))
          data.putInt(16)
          data.putShort(1)
          data.putShort(1)
          data.putInt(rate)
          data.putInt(rate * 2)
          data.putShort(2)
          data.putShort(16)
          data.put("data".toByteArray(Charsets.US_ASCII))
          data.putInt(length)
          output.write(data.array())
          pcm.writeTo(output)
        }
        file.absolutePath
      } catch (error: Throwable) {
        emit("cache_warning", mapOf("message" to "临时 WAV 写入失败：${error.message}"))
        ""
      }
    }

    private fun send(webSocket: WebSocket, payload: JSONObject) {
      // OkHttp returns false when it will not queue the frame, for example after the socket has
      // started closing. In that case an error event is emitted and nothing is retried.
      if (!webSocket.send(payload.toString())) {
        emit("error", mapOf("message" to "阿里云 WebSocket 发送失败"))
      }
    }

    /**
     * Produces "evt_" followed by the 32 hex digits of a random UUID without dashes, which gives
     * each sent frame its own id.
     */
    private fun eventId(): String = "evt_${UUID.randomUUID().toString().replace("-", "")}"

    /**
     * Builds the event JSON on the calling thread and runs the handler on the main thread. Patch
     * entries are written last, so a patch key such as start's requestToken replaces the stored
     * value.
     */
    private fun emit(type: String, patch: Map<String, Any?>) {
      val payload = JSONObject()
      payload.put("type", type)
      payload.put("platform", "android")
      payload.put("requestToken", requestToken)
      payload.put("elapsedMs", if (startedAt > 0L) System.currentTimeMillis() - startedAt else 0L)
      patch.forEach { payload.put(it.key, it.value) }
      val text = payload.toString()
      // The handler is read under the lock, so an event posted just before clearEventHandler is
      // still delivered to the old handler.
      val handler = synchronized(stateLock) { eventHandler }
      if (handler != null) {
        mainHandler.post { handler(text) }
      }
    }

    /**
     * Number of reconnections allowed before any audio has played for a text.
     */
    private const val MAX_CONNECTION_RETRIES = 2

    private const val LOW_LATENCY_WRITE_SLICE_BYTES = 16 * 1024
    /**
     * Together these mean at most one track replacement per request. A rebuild happens after two
     * zero writes in a row that restarting did not fix.
     */
    private const val MAX_TRACK_REBUILDS_PER_REQUEST = 1
    private const val ZERO_WRITE_RETRIES_BEFORE_REBUILD = 2
  }
}
