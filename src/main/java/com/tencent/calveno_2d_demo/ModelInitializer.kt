/*
 * Sets up the digital human SDK from the model folders under filesDir/models and starts rendering.
 * It posts a progress notice, configures logging and a CalveNoParam with the app credentials,
 * device name and callbacks, then builds a CalveNoController and calls initHuman. It reads
 * human_model and common_model at the same paths that ModelPreparer fills, so preparation should
 * finish first. Every UI-facing callback (downloadScope, errorScope, renderScope) runs on the main
 * dispatcher.
 */
package com.tencent.calveno_2d_demo

import android.content.Context
import android.os.Build
import android.util.Log
import callbacks.SdkCallback
import com.tencent.virtualhuman_2d_sdk.CalveNoController
import com.tencent.virtualhuman_2d_sdk.CalveNoParam
import com.tencent.virtualhuman_2d_sdk.CalveNoTextureView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 数字人SDK 初始化并启动渲染
 */
class ModelInitializer(
    private val context: Context,
    private val downloadScope: (String) -> Unit,
    private val appId: String,
    private val secretKey: String,
    private val eventScope: CoroutineScope,
    private val eventSink: () -> Unit,
    private val errorScope: (String) -> Unit,
    private val renderScope: (CalveNoController, CalveNoTextureView) -> Unit,
) {

    suspend fun initSdkAndRender() {
        try {
            val filesDir = context.filesDir
            val modelsDir = File(filesDir, "models")

            // Tells the UI on the main thread that initialisation is starting, before the
            // controller is built and initHuman is called.
            withContext(Dispatchers.Main, ShowStringLambda(downloadScope, context, null) as suspend CoroutineScope.() -> Unit)

            // 初始化 Controller 参数
            CalveNoController.setLogLevel(3)
            CalveNoController.setLogCallback(SdkCallback(0))
            val param = CalveNoParam()
            param.humanModelPath = File(modelsDir, "human_model").absolutePath
            param.commonModelPath = File(modelsDir, "common_model").absolutePath
            param.appId = appId
            param.secretKey = secretKey
            // The elvis fallback keeps deviceName non-null, since Build.MODEL is a platform-typed
            // String.
            param.deviceName = Build.MODEL ?: ""
            param.errorCallback = SdkCallback(1)
            param.eventCallback = SdkEventListener(eventScope, eventSink)

            val controller = CalveNoController(context, param)

            // 初始化数字人 SDK
            val initResult = controller.initHuman()

            // Any non-zero code from initHuman counts as failure. The code is passed to the error
            // callback, and the early return means renderScope is never called.
            if (initResult != 0) {
                // 初始化失败，通知错误
                withContext(Dispatchers.Main, ShowFormattedCountLambda(errorScope, context, initResult, null) as suspend CoroutineScope.() -> Unit)
                return
            }

            // 启动渲染
            withContext(Dispatchers.Main, StartCalveNoLambda(context, controller, renderScope as (Any?, Any?) -> Any?, null) as suspend CoroutineScope.() -> Unit)

        } catch (e: Exception) {
            // Catches exceptions from building the parameters or controller, or from initHuman, so
            // they reach the UI through errorScope and are not thrown to the caller.
            Log.e("LocalRenderScreen", "initSdkAndRender failed", e)
            withContext(Dispatchers.Main, ReportErrorMessageLambda(errorScope, context, e, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
