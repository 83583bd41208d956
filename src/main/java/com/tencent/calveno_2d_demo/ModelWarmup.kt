/*
 * Forwards each integer it receives to the given callback, switching to the main dispatcher first,
 * for use as a download progress hook.
 */
package com.tencent.calveno_2d_demo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 下载进度回调，切到主线程处理
 */
class ModelWarmup(private val scope: (Int) -> Unit) {

    suspend fun run(modelId: Int) {
        val defaultExpressionId = modelId

        withContext(Dispatchers.Main) { scope(defaultExpressionId) }
    }
}
