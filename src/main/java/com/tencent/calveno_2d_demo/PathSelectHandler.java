package com.tencent.calveno_2d_demo;

import B.h1_2;

import audio.AudioStreamer;

import com.tencent.virtualhuman_2d_sdk.CalveNoController;
import com.tencent.virtualman.Virtualman;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * Mode 0 expects a Virtualman in virtualmanState and any other mode a CalveNoController; a
 * value of the other type throws ClassCastException.
 */
public final class PathSelectHandler extends Lambda implements Function1 {
    public final int mode;
    public final CoroutineScope $scope;
    public final B.g0_2 $virtualmanState;
    public final AudioStreamer $audioStreamer;
    public final B.g0_2 $interactionState;
    public final B.g0_2 $jobState;

    public PathSelectHandler(CoroutineScope scope, B.g0_2 virtualmanState, AudioStreamer audioStreamer,
            B.g0_2 interactionState, B.g0_2 jobState, int mode) {
        super(1);
        this.mode = mode;
        $scope = scope;
        $virtualmanState = virtualmanState;
        $audioStreamer = audioStreamer;
        $interactionState = interactionState;
        $jobState = jobState;
    }

    @Override
    public Object invoke(Object obj) {
        // The argument must be a String or null; any other type throws ClassCastException here.
        invoke((String) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(String path) {
        CoroutineScope scope = $scope;
        int mode = this.mode;
        B.g0_2 jobState = $jobState;
        h1_2 virtualmanState = $virtualmanState;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(path, "path");
                Virtualman virtualman = (Virtualman) virtualmanState.getValue();
                // With no engine yet, nothing starts and jobState keeps its previous value, so
                // the path is recorded but never driven.
                if (virtualman != null) {
                    jobState.setValue(BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new DriveSessionCoroutine($audioStreamer, path, $interactionState, virtualman)));
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(path, "path");
                CalveNoController controller = (CalveNoController) virtualmanState.getValue();
                if (controller != null) {
                    // The launched job replaces whatever jobState held, so only the latest run
                    // stays reachable from that state.
                    jobState.setValue(BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new PerformanceTestDriver($audioStreamer, path, $interactionState, controller)));
                }
                return;
            }
        }
    }
}
