package audio

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's audio: reads a PCM file (16 kHz, 16-bit mono) in chunks of a given size, and holds what
 * recording from the microphone uses: the file kept for it, the flag that keeps it going, its
 * rate and buffer size.
 */
class AudioStreamer(context: Context) {
    @JvmField
    val file = File(context.filesDir, "record.pcm")

    /** Set while recording; clearing it ends the recording loop. */
    @JvmField
    @Volatile
    var isRecording = false

    val sampleRate = 16000

    val bufferSize: Int
        get() = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)

    val tag = "AudioStreamer"

    /**
     * Hands each chunk of the file at path to onChunk, with whether it is the last, reading the file
     * on the IO dispatcher and suspending in onChunk.
     */
    suspend fun stream(path: String, chunkBytes: Int, onChunk: suspend (ByteArray, Boolean) -> Unit) {
        val chunks = withContext(Dispatchers.IO) { chunks(path, chunkBytes) }
        chunks.forEachIndexed { i, chunk -> onChunk(chunk, i == chunks.lastIndex) }
    }

    private fun chunks(path: String, size: Int): List<ByteArray> {
        val data = File(path).readBytes()
        return (data.indices step size).map { data.copyOfRange(it, minOf(it + size, data.size)) }
    }
}
