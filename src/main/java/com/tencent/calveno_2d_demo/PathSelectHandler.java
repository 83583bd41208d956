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
    public final AudioStreamer $repository;
    public final B.g0_2 $sessionState;
    public final B.g0_2 $resultState;

    public PathSelectHandler(CoroutineScope scope, B.g0_2 virtualmanState, AudioStreamer repository, B.g0_2 sessionState,
            B.g0_2 resultState, int mode) {
        super(1);
        this.mode = mode;
        $scope = scope;
        $virtualmanState = virtualmanState;
        $repository = repository;
        $sessionState = sessionState;
        $resultState = resultState;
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
        B.g0_2 resultState = $resultState;
        h1_2 virtualmanState = $virtualmanState;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(path, "path");
                Virtualman virtualman = (Virtualman) virtualmanState.getValue();
                // With no engine yet, nothing starts and resultState keeps its previous value, so
                // the path is recorded but never driven.
                if (virtualman != null) {
                    resultState.setValue(BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new DriveSessionCoroutine($repository, path, $sessionState, virtualman)));
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(path, "path");
                CalveNoController controller = (CalveNoController) virtualmanState.getValue();
                if (controller != null) {
                    // The launched job replaces whatever resultState held, so only the latest run
                    // stays reachable from that state.
                    resultState.setValue(BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new PerformanceTestDriver($repository, path, $sessionState, controller)));
                }
                return;
            }
        }
    }
}
