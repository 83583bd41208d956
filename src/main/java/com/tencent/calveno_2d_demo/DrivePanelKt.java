package com.tencent.calveno_2d_demo;

import audio.AudioStreamer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DrivePanelKt {
    private DrivePanelKt() {}

    /**
     * The drive panel: start hands onStart the streamer's PCM file while the state is idle; stop
     * calls onStop once a drive is under way.
     */
    public static void DrivePanel(AudioStreamer streamer, InteractionState state, Function1 onStart,
            Function0 onStop, N.q_2 modifier, B.r_2 composer, int changed, int defaults) {
        composer.S(-1096540126);
        E1.y_2.e(() -> onStart.invoke(streamer.file.getAbsolutePath()), modifier, state == InteractionState.IDLE,
                null, null, null, null, null, null, (scope, c, flags) -> new ContentComposable("Start", 0).invoke(c, flags),
                composer, 0, 504);
        E1.y_2.e(onStop, modifier, state != InteractionState.IDLE, null, null, null, null, null, null,
                (scope, c, flags) -> new ContentComposable("Stop", 0).invoke(c, flags), composer, 0, 504);
        composer.s(false);
    }
}
