/*
 * No-argument action that runs a releaseRender routine on an AudioStreamer, firstState and
 * secondState, then calls callback and returns Unit. callback runs only after releaseRender
 * returns. If releaseRender throws, callback is not called and the exception reaches the caller.
 */
package com.tencent.calveno_2d_demo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DisposeThenRunAction extends Lambda implements Function0 {
    // Selects which release routine runs before the callback.
    public final int variant;
    /**
     * Called once per invoke, after the release; each further invoke repeats both the release and
     * this call.
     */
    public final Function0 callback;
    public final audio.AudioStreamer composer;
    public final B.g0_2 firstState;
    public final B.g0_2 secondState;

    public DisposeThenRunAction(Function0 callback, audio.AudioStreamer audioStreamer, B.g0_2 firstState, B.g0_2 secondState, int variant) {
        super(0);
        this.variant = variant;
        this.callback = callback;
        this.composer = audioStreamer;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override // Function0
    public final Object invoke() {
        // Every path returns this same Unit, the value Function0.invoke must hand back.
        Unit unit = Unit.INSTANCE;
        B.g0_2 firstState = this.firstState;
        B.g0_2 secondState = this.secondState;
        audio.AudioStreamer audioStreamer = this.composer;
        Function0 callback = this.callback;
        int variant = this.variant;
        // Both outer branches run the same inner switch, so only variant decides: 0 runs
        // CloudRenderScreenKt.releaseRender, and any other value runs
        // LocalRenderScreenKt.releaseRender.
        switch (variant) {
            case 0:
                switch (variant) {
                    case 0:
                        // The same release-then-callback pair appears in all four branches, so any
                        // change to that order has to be made in each of them.
                        CloudRenderScreenKt.releaseRender(audioStreamer, firstState, secondState);
                        callback.invoke();
                        break;
                    default:
                        LocalRenderScreenKt.releaseRender(audioStreamer, firstState, secondState);
                        callback.invoke();
                        break;
                }
                return unit;
            default:
                switch (variant) {
                    case 0:
                        CloudRenderScreenKt.releaseRender(audioStreamer, firstState, secondState);
                        callback.invoke();
                        break;
                    default:
                        LocalRenderScreenKt.releaseRender(audioStreamer, firstState, secondState);
                        callback.invoke();
                        break;
                }
                return unit;
        }
    }
}
