package com.tencent.calveno_2d_demo

/**
 * Outcome of the SDK's performance test, whose codes are 0 passed, 1 not passed, below 0 an error:
 * Passed goes on to render, Success is a test that ran to its end on a device too slow to render,
 * Failure an error with its message.
 */
sealed class PerformanceResult {
    object Passed : PerformanceResult()

    object Success : PerformanceResult()

    data class Failure(val message: String) : PerformanceResult()

    companion object {
        fun of(code: Int, message: String): PerformanceResult = when (code) {
            0 -> Passed
            1 -> Success
            else -> Failure(message)
        }
    }
}
