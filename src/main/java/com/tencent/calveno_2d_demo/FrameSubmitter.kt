package com.tencent.calveno_2d_demo

import com.tencent.virtualhuman_2d_sdk.CalveNoController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FrameSubmitter(private val controller: CalveNoController) {
    suspend fun submit(frameData: ByteArray, keyFrame: Boolean) {
        // appendAudioData runs on the main dispatcher, so callers on any dispatcher suspend until it
        // returns.
        withContext(Dispatchers.Main) {
            controller.appendAudioData(frameData, keyFrame)
        }
    }
}
