/*
 * Streams the audio at url to the virtual human in fixed-size chunks. Every chunk in one call
 * carries the same random session id and a sequence counter that the submitter shares. If
 * streaming throws anything other than cancellation, the drive state goes back to IDLE on the main
 * thread. If virtualmanView is null, no audio is read and the state stays DRIVING.
 */
package com.tencent.calveno_2d_demo

import B.g0_2
import android.util.Log
import audio.AudioStreamer
import com.tencent.virtualman.Virtualman
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/**
 * 驱动会话协程：按 5120 字节分块读取音频并逐块发送给数字人；失败时在主线程恢复驱动状态。
 */
internal suspend fun driveSessionCoroutine(
    driver: AudioStreamer,
    url: String,
    driveState: g0_2<InteractionState>,
    virtualmanView: Virtualman?,
) {
    driveState.value = InteractionState.DRIVING
    // A random UUID with its hyphens removed, giving 32 hex characters.
    val sessionId = UUID.randomUUID().toString().replace("-", "")
    // Sequence numbers start at 1 and go up once per chunk.
    val seq = Ref.IntRef().apply { element = 1 }
    try {
        // The bound submit reference carries the view, session id and counter into every chunk
        // callback.
        virtualmanView?.let { driver.stream(url, 5120, VirtualmanFrameSubmitter(it, sessionId, seq)::submit) }
    } catch (e: CancellationException) {
        // Rethrowing lets the launching job end as cancelled instead of being logged as a drive
        // failure.
        throw e
    } catch (e: Exception) {
        Log.e("CloudRenderScreen", "drive failed: ${e.message}")
        withContext(Dispatchers.Main) { driveState.value = InteractionState.IDLE }
    }
}

/** driveSessionCoroutine as a launch block (PathSelectHandler mode 0). */
class DriveSessionCoroutine(
    private val driver: AudioStreamer,
    private val url: String,
    private val driveState: g0_2<InteractionState>,
    private val virtualman: Virtualman?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = driveSessionCoroutine(driver, url, driveState, virtualman)
}
