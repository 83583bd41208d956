/*
 * Sends frames one at a time to Virtualman on the main dispatcher. All frames share the given
 * sessionId and the seq holder. After each frame except the last, it waits a fixed gap before
 * returning.
 */
package com.tencent.calveno_2d_demo

import com.tencent.virtualman.Virtualman
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * 直接给 Virtualman dispatch 帧
 */
class VirtualmanFrameSubmitter(
    private val virtualman: Virtualman,
    private val sessionId: String,
    private val seq: Ref.IntRef,
) {
    suspend fun submit(frame: ByteArray, last: Boolean) {
        withContext(Dispatchers.Main, DispatchFrameLambda(frame, virtualman, sessionId, seq, last))
        // 非最后一帧，等待 140ms 保持帧间隔
        if (!last) delay(140)
    }
}
