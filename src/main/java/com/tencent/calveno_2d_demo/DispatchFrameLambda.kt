package com.tencent.calveno_2d_demo

import com.tencent.virtualman.Virtualman
import com.tencent.virtualman.data.SendAudioParams
import com.tencent.virtualman.utils.Base64Utils
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/** Sends one audio frame of a drive to the Virtualman as Base64, numbered by the drive's sequence. */
class DispatchFrameLambda(
    private val frame: ByteArray,
    private val virtualman: Virtualman,
    private val sessionId: String,
    private val seq: Ref.IntRef,
    private val last: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        virtualman.sendAudio(SendAudioParams(sessionId, Base64Utils.encode(frame), seq.element++, last))
    }
}
