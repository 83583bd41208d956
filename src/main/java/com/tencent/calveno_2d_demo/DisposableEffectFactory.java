/*
 * Function that, each time it is invoked, returns a new DisposableEffectHandle carrying the same
 * AudioStreamer, firstState and secondState. variant is kept as 0 or turned into 1 and decides
 * which releaseRender the handle later runs.
 */
package com.tencent.calveno_2d_demo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DisposableEffectFactory extends Lambda implements Function1 {
    // Selects which release routine the created handle runs.
    public final int variant;
    public final audio.AudioStreamer composer;
    public final B.g0_2 firstState;
    public final B.g0_2 secondState;

    public DisposableEffectFactory(audio.AudioStreamer audioStreamer, B.g0_2 firstState, B.g0_2 secondState, int variant) {
        super(1);
        this.variant = variant;
        this.composer = audioStreamer;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    public final B.O_2 createEffect(B.P_2 effectScope) {
        int variant = this.variant;
        B.g0_2 secondState = this.secondState;
        B.g0_2 firstState = this.firstState;
        audio.AudioStreamer audioStreamer = this.composer;
        // Any non-zero variant maps to 1. For example, variant 5 gives a handle with variant 1,
        // and because the handle only tests for 0, the result is the same as passing 5 on.
        switch (variant) {
            case 0:
                return new DisposableEffectHandle(audioStreamer, firstState, secondState, 0);
            default:
                return new DisposableEffectHandle(audioStreamer, firstState, secondState, 1);
        }
    }

    @Override // Function1
    public final Object invoke(Object effectScope) {
        switch (this.variant) {
            case 0:
                return createEffect((B.P_2) effectScope);
            default:
                return createEffect((B.P_2) effectScope);
        }
    }
}
