package com.tencent.calveno_2d_demo

import B.V0_2
import B.f0_2
import B.g0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 倒计时协程：运行中时从 30 开始，每秒将剩余秒数减一，直到剩余秒数不大于 0。
 */
internal suspend fun countdownCoroutine(
    running: g0_2<Boolean>,
    countdown: f0_2,
) {
    // Nothing changes unless running is set; the countdown is left as it was.
    if (!running.value) return
    // The cast throws if countdown is not a V0_2.
    val seconds = countdown as V0_2
    seconds.h(30)
    // 每次都重新读取当前值，外部对倒计时的修改会生效
    while (seconds.g() > 0) {
        delay(1000L)
        seconds.h(seconds.g() - 1)
    }
}

/** countdownCoroutine as a launch block: when it ends or is cancelled, running is cleared. */
class CountdownCoroutine(private val running: g0_2<Boolean>, private val countdown: f0_2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = try { countdownCoroutine(running, countdown) } finally { running.value = false }
}
