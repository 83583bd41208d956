/*
 * Gets the two model folders under filesDir/models ready before the SDK starts. common_model is
 * copied from the APK assets when it is missing or empty. human_model comes from a URL that is
 * fetched with a signed request, and its download is skipped when the stored key still matches. UI
 * notices and errors are posted on the main dispatcher, and the download runs on IO. The result
 * tells the caller what happened: true means a new model was installed, false means the existing
 * cache is used, and null means a failure that has already been reported.
 */
package com.tencent.calveno_2d_demo

import android.content.Context
import android.util.Log
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 模型准备，复制资源并下载远程模型
 */
class ModelPreparer(
    private val context: Context,
    private val appKey: String,
    private val accessToken: String,
    private val downloadScope: (String) -> Unit,
    private val errorScope: (String) -> Unit,
    private val assetVirtualmanKey: String,
    private val fallbackScope: (Int) -> Unit,
) {

    suspend fun prepareModels(): Boolean? {
        return try {
            // 创建模型目录	<filesDir>/models/里准备两个东西
            val filesDir = context.filesDir
            val modelsDir = File(filesDir, "models")
            // mkdirs does nothing when the folder already exists, so running this again is
            // harmless.
            modelsDir.mkdirs()

            // common_model 为空时从 assets 复制，human_model 走 URL 动态下载
            val commonModel = File(modelsDir, "common_model")
            // listFiles returns null when the path is not a directory, and that case also triggers
            // the copy.
            if (!(commonModel.exists() && commonModel.listFiles()?.isNotEmpty() == true)) {
                withContext(Dispatchers.Main, ShowNoticeLambda(downloadScope, context, null) as suspend CoroutineScope.() -> Unit)
                commonModel.mkdirs()
                LocalRenderScreenKt.copyAssets(context, "common_model", commonModel)
            }

            withContext(Dispatchers.Main, ShowMessageLambda(downloadScope, context, null) as suspend CoroutineScope.() -> Unit)

            // 获取下载 URL（含鉴权）
            val urlResult = LocalRenderScreenKt.buildSignedUrl(appKey, accessToken)

            // A blank signed URL means no request can be made, so the error is shown and null is
            // returned before any network call.
            if (urlResult.isBlank()) {
                withContext(Dispatchers.Main, SignedUrlFailureLambda(errorScope, null) as suspend CoroutineScope.() -> Unit)
                return null
            }

            // Turns the callback-based getImageByAnchor into a suspend call. It waits until the
            // continuation is resumed with a URL, null, or a sentinel string.
            val downloadUrl = suspendCancellableCoroutine<String?> { cont ->
                LocalRenderScreenKt.getImageByAnchor(urlResult, assetVirtualmanKey, CapturedValueLambda(0, cont))
            }
            val humanModelDir = File(modelsDir, "human_model")
            if (downloadUrl == null) {
                withContext(Dispatchers.Main, ApiErrorLambda(errorScope, context, null) as suspend CoroutineScope.() -> Unit)
                return null
            }
            if (downloadUrl == "__KEY_INVALID__") {
                withContext(Dispatchers.Main, ShowWarningLambda(errorScope, context, null) as suspend CoroutineScope.() -> Unit)
                return null
            }
            // An empty URL is only accepted when a non-empty human_model is already cached. In
            // that case it returns false and uses the cache without a download.
            if (downloadUrl == "") {
                if (humanModelDir.exists() && humanModelDir.listFiles()?.isNotEmpty() == true) {
                    Log.d("LocalRenderScreen", "ModelDownloadUrl is empty, using cached human_model")
                    return false
                }
                withContext(Dispatchers.Main, ModelUrlMissingLambda(errorScope, context))
                return null
            }
            // Drops the query string so a new signature does not force a new download. For
            // example, "a/m.zip?sig=1" and "a/m.zip?sig=2" both give "a/m.zip".
            val modelKey = downloadUrl.substringBefore("?")

            // 跳过下载检查：modelKey 没变 + 目录存在 + 文件不为空
            val prefs = context.getSharedPreferences("model_preferences", Context.MODE_PRIVATE)
            val cachedKey = (prefs.getString("human_model_version", "") ?: "").substringBefore("?")
            // The download is skipped only when the keys match and human_model exists with at
            // least one entry, so an emptied folder is fetched again.
            val alreadyExists = cachedKey == modelKey
                    && humanModelDir.exists()
                    && (humanModelDir.listFiles()?.isNotEmpty() == true)
            Log.d("LocalRenderScreen", "humanModel check — modelKey: $modelKey")
            Log.d("LocalRenderScreen", "humanModel check — cachedKey: $cachedKey")
            Log.d("LocalRenderScreen", "humanModel check — dirExists: ${humanModelDir.exists()}, files: ${humanModelDir.listFiles()?.size}")

            if (alreadyExists) {
                Log.d("LocalRenderScreen", "human_model already up-to-date, skip download")
                return false
            }

            withContext(Dispatchers.Main, ResetCounterLambda(downloadScope, context, fallbackScope, null) as suspend CoroutineScope.() -> Unit)

            // 下载到 zipFile，解压到 human_model 目录，记录 modelKey
            val zipFile = File(modelsDir, "human_model_temp.zip")
            // Downloads on the IO dispatcher. Progress values go through ModelWarmup.run, which
            // forwards them to fallbackScope on the main thread.
            withContext(Dispatchers.IO, DownloadFileLambda(downloadUrl, zipFile, ModelWarmup(fallbackScope)::run))

            // The old model is deleted before unzipping, so files from an earlier version cannot
            // mix with the new ones.
            if (humanModelDir.exists()) humanModelDir.deleteRecursively()
            humanModelDir.mkdirs()
            LocalRenderScreenKt.unzip(zipFile, humanModelDir)
            zipFile.delete()

            // zip 内只有一个顶层目录时，把其中文件上移一层
            val files = humanModelDir.listFiles()
            // Flattens a single wrapping folder. For example, human_model/pkg/a and
            // human_model/pkg/b become human_model/a and human_model/b.
            if (files != null && files.size == 1 && files[0].isDirectory) {
                val innerDir = files[0]
                innerDir.listFiles()?.forEach { it.renameTo(File(humanModelDir, it.name)) }
                innerDir.delete()
            }

            // The key is saved only after extraction succeeds. If a run is interrupted, the key
            // will not match next time and the download is repeated.
            context.getSharedPreferences("model_preferences", Context.MODE_PRIVATE)
                .edit().putString("human_model_version", modelKey).apply()
            Log.d("LocalRenderScreen", "human_model updated")

            true
        } catch (e: Exception) {
            // Any exception in copying, signing, downloading or unzipping is reported through
            // errorScope, and null is returned.
            Log.e("LocalRenderScreen", "prepareModels failed", e)
            withContext(Dispatchers.Main, ReportExceptionLambda(errorScope, context, e, null) as suspend CoroutineScope.() -> Unit)
            null
        }
    }
}
