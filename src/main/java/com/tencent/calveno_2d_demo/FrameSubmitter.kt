package com.tencent.calveno_2d_demo

import com.tencent.calveno_2d_sdk.CalveNoController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FrameSubmitter(private val controller: CalveNoController) {
    suspend fun submit(frameData: ByteArray, keyFrame: Boolean) {
        // pushFrame runs on the main dispatcher, so callers on any dispatcher suspend until it
        // returns.
        withContext(Dispatchers.Main) {
            controller.pushFrame(frameData, keyFrame)
        }
    }
}
