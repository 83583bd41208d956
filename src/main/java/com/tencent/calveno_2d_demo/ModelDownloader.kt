/*
 * Downloads a URL into a file with the shared OkHttp client, copying the body in 8 KB chunks and
 * reporting whole-number percent progress to a suspending listener; a failed response or a missing
 * body throws IOException.
 */
package com.tencent.calveno_2d_demo

import java.io.File
import java.io.IOException
import okhttp3.Request

class ModelDownloader(
    private val url: String,
    private val targetFile: File,
    private val progressListener: suspend (Int) -> Unit,
) {
    suspend fun download() {
        val request = Request.Builder()
            .url(url)
            .build()
        LocalRenderScreenKt.httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Download failed: ${response.message}")
            }
            val body = response.body ?: throw IOException("Empty response body")
            // contentLength is -1 when the length is unknown, so no progress is reported in that
            // case.
            val totalBytes = body.contentLength()
            body.byteStream().use { input ->
                targetFile.outputStream().use { output ->
                    val buffer = ByteArray(8 * 1024)
                    var downloaded = 0L
                    var bytesRead: Int
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        downloaded += bytesRead
                        if (totalBytes > 0) {
                            // Multiplying before dividing keeps integer precision, e.g. 4096 of
                            // 16384 bytes gives 409600 / 16384 = 25.
                            val percent = (downloaded * 100 / totalBytes).toInt()
                            progressListener(percent)
                        }
                    }
                }
            }
        }
    }
}
