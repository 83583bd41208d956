/*
 * Opens a mono 16-bit PCM AudioRecord at the streamer's sample rate and buffer size. On success it
 * clears the streamer's file, raises the streamer's recording flag and starts a plain thread. That
 * thread reads chunks, appends each one to the file and posts a check to the main thread. When the
 * flag drops or a read fails, the thread stops and releases the recorder. Last, on the main
 * thread, it either sets the recording, DRIVING and countdown flags or shows a failure toast.
 */
package com.tencent.calveno_2d_demo

import B.g0_2
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import android.widget.Toast
import audio.AudioStreamer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 开始录音协程：初始化 AudioRecord，成功则在录音线程中循环读取音频块，最后在主线程按结果更新界面状态。
 */
internal suspend fun startRecordingCoroutine(
    recorder: AudioStreamer,
    scope: CoroutineScope,
    isRecording: g0_2<Boolean>,
    driveState: g0_2<InteractionState>,
    context: Context,
    countdownRunning: g0_2<Boolean>,
) {
    // 录音块回调：写入录音文件；界面已停止录音时结束录音循环
    val onAudio: (ByteArray) -> Unit = { chunk ->
        recorder.file.appendBytes(chunk)
        scope.launch(Dispatchers.Main) {
            // This check runs only when a chunk arrives. After the UI clears isRecording, the read
            // loop ends at the next delivered chunk, not at once.
            if (!isRecording.value) {
                recorder.isRecording = false
                driveState.value = InteractionState.IDLE
            }
        }
    }

    val record = AudioRecord(
        MediaRecorder.AudioSource.VOICE_RECOGNITION,
        recorder.sampleRate,
        AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT,
        recorder.bufferSize
    )

    // 检查 AudioRecord 是否初始化成功
    val started: Boolean
    // An uninitialized recorder still holds native resources, so it is released before reporting
    // failure.
    if (record.state != AudioRecord.STATE_INITIALIZED) {
        Log.e(recorder.tag, "AudioRecord init failed")
        record.release()
        started = false
    } else {
        // Each recording replaces the one before it in the streamer's file.
        recorder.file.delete()
        recorder.isRecording = true
        record.startRecording()
        // record.read blocks, so the loop runs on its own thread rather than in this coroutine.
        // The loop checks the streamer flag, not the UI one.
        Thread {
            val buffer = ByteArray(recorder.bufferSize)
            while (recorder.isRecording) {
                val readSize = record.read(buffer, 0, buffer.size)
                if (readSize > 0) {
                    // The copy is trimmed to the bytes read; a 640-byte read gives a 640-byte
                    // array. The next read reuses buffer, so the copy keeps this chunk intact.
                    onAudio(buffer.copyOf(readSize))
                } else if (readSize < 0) {
                    // A read of zero falls through and loops again. Only negative error codes end
                    // recording.
                    Log.e("AudioRecord", "Error: $readSize")
                    break
                }
            }
            // Stop and release happen on the thread itself, after its last read, both for a normal
            // end and for an error.
            record.stop()
            record.release()
        }.start()
        started = true
    }

    withContext(Dispatchers.Main) {
        if (started) {
            isRecording.value = true
            driveState.value = InteractionState.DRIVING
            countdownRunning.value = true
        } else {
            Toast.makeText(context, "AudioRecord init failed", Toast.LENGTH_SHORT).show()
        }
    }
}

/** startRecordingCoroutine as a launch block; scope (the screen's) outlives it for the chunks recorded later. */
class StartRecordingCoroutine(
    private val recorder: AudioStreamer,
    private val scope: CoroutineScope,
    private val isRecording: g0_2<Boolean>,
    private val driveState: g0_2<InteractionState>,
    private val context: Context,
    private val countdownRunning: g0_2<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The launched scope is ignored. Chunk callbacks launch on the screen's scope, which outlives
     * this block.
     */
    override suspend fun invoke(launched: CoroutineScope) =
        startRecordingCoroutine(recorder, scope, isRecording, driveState, context, countdownRunning)
}
