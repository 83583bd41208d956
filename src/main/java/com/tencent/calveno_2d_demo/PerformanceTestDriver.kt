/*
 * Streams audio from a URL through a FrameSubmitter into the controller, setting the interaction
 * state to DRIVING first and back to IDLE on the main dispatcher if streaming fails.
 */
package com.tencent.calveno_2d_demo

import B.g0_2
import android.util.Log
import audio.AudioStreamer
import com.tencent.virtualhuman_2d_sdk.CalveNoController
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PerformanceTestDriver(
    private val audioStreamer: AudioStreamer,
    private val url: String,
    private val statusState: g0_2<InteractionState>,
    private val controller: CalveNoController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = create()

    suspend fun create() {
        // DRIVING is set before streaming starts, so the stream can be stopped while it runs.
        statusState.value = InteractionState.DRIVING
        try {
            audioStreamer.stream(url, 5 * 1024, FrameSubmitter(controller)::submit)
        } catch (e1: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stays cancelled instead of being
            // handled as a failure.
            throw e1
        } catch (e: Exception) {
            // Other errors are logged and not rethrown, so the caller returns normally.
            Log.e("LocalRenderScreen", "drive failed: ${e.message}")
            withContext(Dispatchers.Main) {
                statusState.value = InteractionState.IDLE
            }
        }
    }
}
