/*
 * Handle whose a() passes an AudioStreamer, firstState and secondState, in that order, to one of
 * two releaseRender routines.
 */
package com.tencent.calveno_2d_demo;

/**
 * The release routine is chosen by variant: 0 runs CloudRenderScreenKt.releaseRender, and any other
 * value runs LocalRenderScreenKt.releaseRender.
 */
public final class DisposableEffectHandle implements B.O_2 {
    // Selects which release routine runs on dispose.
    public final int variant;
    /**
     * Held only to be passed on to releaseRender; the handle never uses it itself.
     */
    public final audio.AudioStreamer composer;
    public final B.g0_2 firstState;
    public final B.g0_2 secondState;

    public DisposableEffectHandle(audio.AudioStreamer audioStreamer, B.g0_2 firstState, B.g0_2 secondState, int variant) {
        this.variant = variant;
        this.composer = audioStreamer;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override // B.O_2
    public final void a() {
        int variant = this.variant;
        audio.AudioStreamer audioStreamer = this.composer;
        B.g0_2 secondState = this.secondState;
        B.g0_2 firstState = this.firstState;
        switch (variant) {
            case 0:
                CloudRenderScreenKt.releaseRender(audioStreamer, firstState, secondState);
                return;
            default:
                LocalRenderScreenKt.releaseRender(audioStreamer, firstState, secondState);
                return;
        }
    }
}
