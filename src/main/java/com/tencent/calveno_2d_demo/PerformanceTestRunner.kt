package com.tencent.calveno_2d_demo

import android.content.Context
import android.util.Log
import binding.ResultBinder
import com.tencent.calveno_2d_sdk.CalveNoController
import com.tencent.calveno_2d_sdk.CalveNoParam
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PerformanceTestRunner(
    private val context: Context,
    private val appKey: String?,
    private val accessToken: String?,
    private val assetVirtualmanKey: String?,
    private val appId: String?,
    private val secretKey: String?,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val statusText: kotlinx.coroutines.flow.MutableStateFlow<String>,
    private val progressState: kotlinx.coroutines.flow.MutableStateFlow<Int>,
    private val errorMessage: kotlinx.coroutines.flow.MutableStateFlow<String?>,
    private val runningState: kotlinx.coroutines.flow.MutableStateFlow<Boolean>,
    private val finishedState: kotlinx.coroutines.flow.MutableStateFlow<Boolean>,
    private val progressFlow: MutableStateFlow<Int>,
    private val loadingFlow: MutableStateFlow<Boolean>,
    private val resultFlow: MutableStateFlow<PerformanceResult?>,
    private val cancelFlow: MutableStateFlow<Function0<Unit>?>,
) {
    /**
     * Prepares models on IO, runs the performance test, then routes the result to the state flows.
     * A null from prepare() ends the run here with no further state change.
     */
    suspend fun create() {
        val prepared = withContext(Dispatchers.IO) {
            ModelPreparer(
                context = context,
                appKey = appKey,
                accessToken = accessToken,
                assetVirtualmanKey = assetVirtualmanKey,
                updateStatusText = { statusText.value = it },
                updateProgress = { progressState.value = it },
                showError = {
                    errorMessage.value = it
                    runningState.value = false
                },
            ).prepare()
        } ?: run {
            return
        }
        // -1 replaces the preparation percentage once models are ready, before the test starts.
        progressState.value = -1
        statusText.value = context.getString(2131361914)

        // Resumes once, through the SDK result callback, or with a Failure if runPerformanceTest
        // throws synchronously.
        val result = suspendCancellableCoroutine<PerformanceResult> { cont ->
            cont.invokeOnCancellation { }
            try {
                // Both paths sit under filesDir/models, e.g. filesDir/models/human_model.
                val modelRoot = File(context.filesDir, "models")
                val humanModelPath = File(modelRoot, "human_model").absolutePath
                val commonModelPath = File(modelRoot, "common_model").absolutePath

                val param = CalveNoParam().apply {
                    this.humanModelPath = humanModelPath
                    this.commonModelPath = commonModelPath
                    this.appId = this@PerformanceTestRunner.appId
                    this.secretKey = this@PerformanceTestRunner.secretKey
                    // No-op callbacks, so the outcome arrives only through the result callback
                    // passed to runPerformanceTest.
                    errorCallback = CalveNoParam.ErrorCallback { _, _, _ -> }
                    eventCallback = CalveNoParam.EventCallback { _, _ -> }
                }

                CalveNoController.runPerformanceTest(
                    context,
                    param,
                    { cont.resume(it) },
                    prepared,
                )
            } catch (e: Exception) {
                Log.e("LocalRenderScreen", "runPerformanceTest exception", e)
                cont.resume(PerformanceResult.Failure(message = e.message ?: "Performance test exception"))
            }
        }

        // Success and Failure both clear runningState; any other result falls through to full
        // model initialization on IO.
        when (result) {
            is PerformanceResult.Success -> {
                finishedState.value = true
                runningState.value = false
            }
            is PerformanceResult.Failure -> {
                errorMessage.value = result.message
                runningState.value = false
            }
            else -> {
                withContext(Dispatchers.IO) {
                    ModelInitializer(
                        context = context,
                        appId = appId,
                        secretKey = secretKey,
                        cancelFlow = ResetStateAction(cancelFlow),
                        updateStatusText = { statusText.value = it },
                        showError = {
                            errorMessage.value = it
                            runningState.value = false
                        },
                        binder = ResultBinder(
                            progressFlow = progressFlow,
                            loadingFlow = loadingFlow,
                            resultFlow = resultFlow,
                            runningState = runningState,
                        ),
                        scope = scope,
                    ).initialize()
                }
            }
        }
    }
}
