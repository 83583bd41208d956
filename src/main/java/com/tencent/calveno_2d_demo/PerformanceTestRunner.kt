/*
 * Prepares models, runs the controller's performance test and, from its outcome, marks the run
 * finished, reports an error, or goes on to initialize the SDK and render. Status text, progress,
 * errors and loading flags reach the passed state holders through callbacks, while preparation and
 * full initialization run on the IO dispatcher. The callback-based test result is bridged into a
 * suspending call with suspendCancellableCoroutine, so create resumes only once that result
 * exists.
 */
package com.tencent.calveno_2d_demo

import B.g0_2
import android.content.Context
import android.util.Log
import binding.ResultBinder
import com.tencent.virtualhuman_2d_sdk.CalveNoController
import com.tencent.virtualhuman_2d_sdk.CalveNoParam
import com.tencent.virtualhuman_2d_sdk.CalveNoTextureView
import com.tencent.virtualhuman_2d_sdk.interfaces.IDataCallback
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PerformanceTestRunner(
    private val context: Context,
    private val appKey: String,
    private val accessToken: String,
    private val assetVirtualmanKey: String,
    private val appId: String,
    private val secretKey: String,
    private val scope: CoroutineScope,
    private val statusText: g0_2<String>,
    private val progressState: g0_2<Int>,
    private val errorMessage: g0_2<String?>,
    private val isLoadingState: g0_2<Boolean>,
    private val finishedState: g0_2<Boolean>,
    private val controllerState: g0_2<CalveNoController?>,
    private val renderViewState: g0_2<CalveNoTextureView?>,
    private val isRunningState: g0_2<Boolean>,
    private val interactionState: g0_2<InteractionState>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The passed scope is ignored; event work uses the constructor's scope instead.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) = create()

    /**
     * Prepares models on IO, runs the performance test, then routes the result to the states.
     * A null from prepareModels() ends the run here with no further state change.
     */
    suspend fun create() {
        val prepared = withContext(Dispatchers.IO) {
            // Status text, progress and errors from preparation are forwarded to the states, and
            // an error also clears isLoadingState.
            ModelPreparer(
                context = context,
                appKey = appKey,
                accessToken = accessToken,
                assetVirtualmanKey = assetVirtualmanKey,
                downloadScope = { statusText.value = it },
                fallbackScope = { progressState.value = it },
                errorScope = {
                    errorMessage.value = it
                    isLoadingState.value = false
                },
            ).prepareModels()
        } ?: run {
            return
        }
        // Progress is set to -1 once models are prepared and the test begins.
        progressState.value = -1
        statusText.value = context.getString(R.string.local_render_perf_test)

        val result = suspendCancellableCoroutine<PerformanceResult> { cont ->
            cont.invokeOnCancellation { }
            try {
                val modelRoot = File(context.filesDir, "models")
                val humanModelPath = File(modelRoot, "human_model").absolutePath
                val commonModelPath = File(modelRoot, "common_model").absolutePath

                // The param carries the model paths under filesDir/models and the app credentials;
                // its error and event callbacks do nothing, so the test's outcome arrives only
                // through the result callback.
                val param = CalveNoParam().apply {
                    this.humanModelPath = humanModelPath
                    this.commonModelPath = commonModelPath
                    this.appId = this@PerformanceTestRunner.appId
                    this.secretKey = this@PerformanceTestRunner.secretKey
                    errorCallback = IDataCallback { _, _ -> }
                    eventCallback = IDataCallback { _, _ -> }
                }

                // The result callback maps code and message through PerformanceResult.of and
                // resumes the suspended call, which stays suspended until then.
                CalveNoController.runPerformanceTest(
                    context,
                    param,
                    { code, message -> cont.resume(PerformanceResult.of(code, message)) },
                    prepared,
                )
            } catch (e: Exception) {
                // An exception thrown while building the param or starting the test becomes a
                // Failure carrying the exception message, or a fixed text when that message is
                // null.
                Log.e("LocalRenderScreen", "runPerformanceTest exception", e)
                cont.resume(PerformanceResult.Failure(message = e.message ?: "Performance test exception"))
            }
        }

        // Success and Failure both clear isLoadingState; any other result falls through to full
        // model initialization on IO.
        when (result) {
            is PerformanceResult.Success -> {
                finishedState.value = true
                isLoadingState.value = false
            }
            is PerformanceResult.Failure -> {
                errorMessage.value = result.message
                isLoadingState.value = false
            }
            else -> {
                withContext(Dispatchers.IO) {
                    // Initialization gets a ResetStateAction on interactionState as its event
                    // sink, forwards status and errors as preparation does, and hands its results
                    // to a ResultBinder over the controller, view, running and loading states.
                    ModelInitializer(
                        context = context,
                        appId = appId,
                        secretKey = secretKey,
                        eventSink = ResetStateAction(interactionState, 6) as () -> Unit,
                        downloadScope = { statusText.value = it },
                        errorScope = {
                            errorMessage.value = it
                            isLoadingState.value = false
                        },
                        renderScope = ResultBinder(
                            controllerState = controllerState,
                            renderViewState = renderViewState,
                            isRunningState = isRunningState,
                            isLoadingState = isLoadingState,
                        ),
                        eventScope = scope,
                    ).initSdkAndRender()
                }
            }
        }
    }
}
