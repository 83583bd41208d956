package com.tencent.calveno_2d_demo

import android.util.Log
import audio.AudioStreamer
import com.tencent.calveno_2d_sdk.CalveNoController
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PerformanceTestDriver(
    private val audioStreamer: AudioStreamer,
    private val url: String,
    private val statusState: kotlinx.coroutines.flow.MutableStateFlow<StreamStatus>,
    private val controller: CalveNoController,
) {
    suspend fun create() {
        // CAN_STOP is set before streaming starts, so the stream can be stopped while it runs.
        statusState.value = StreamStatus.CAN_STOP
        try {
            audioStreamer.stream(url, 5 * 1024, FrameSubmitter(controller)::submit)
        } catch (e1: CancellationException) {
            throw e1
        } catch (e: Exception) {
            Log.e("LocalRenderScreen", "drive failed: ${e.message}")
            withContext(Dispatchers.Main) {
                statusState.value = StreamStatus.STOPPED
            }
        }
    }
}
