package com.tencent.calveno_2d_demo

import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineScope

/** Reports an anchor with no model to download and no model kept from before. */
class ModelUrlMissingLambda(private val errorScope: (String) -> Unit, context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = errorScope("The anchor has no model to download")
}

/** Downloads the model zip from url to zipFile, reporting the percentage. */
class DownloadFileLambda(private val url: String, private val zipFile: File, private val progress: suspend (Int) -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ModelDownloader(url, zipFile, progress).download()
}
