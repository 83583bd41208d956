/*
 * Stops a running session in a fixed order: it marks the status STOPPING, cancels the stored job
 * if there is one, clears the job state, then halts the engine held in the engine state. Mode 0
 * treats that engine as a Virtualman and calls stop, and any other mode treats it as a
 * CalveNoController and calls interrupt.
 */
package com.tencent.calveno_2d_demo;

import B.h1_2;

import com.tencent.virtualhuman_2d_sdk.CalveNoController;
import com.tencent.virtualman.Virtualman;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Job;

public final class StopSessionAction extends Lambda implements Function0 {
    public final int mode;
    public final B.g0_2 $statusState$delegate;
    public final B.g0_2 $jobState$delegate;
    public final B.g0_2 $engineState$delegate;

    public StopSessionAction(B.g0_2 statusState, B.g0_2 jobState, B.g0_2 engineState, int mode) {
        super(0);
        this.mode = mode;
        $statusState$delegate = statusState;
        $jobState$delegate = jobState;
        $engineState$delegate = engineState;
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        InteractionState status = InteractionState.STOPPING;
        int mode = this.mode;
        h1_2 engineState = $engineState$delegate;
        B.g0_2 jobState = $jobState$delegate;
        B.g0_2 statusState = $statusState$delegate;
        switch (mode) {
            case 0: {
                // STOPPING is written before the job is cancelled, so readers of the status state
                // already see it while the cancel runs; nothing here sets it back.
                statusState.setValue(status);
                Job job = (Job) jobState.getValue();
                if (job != null) {
                    job.cancel(null);
                }
                // Clearing the job means a second call finds null and skips the cancel, while the
                // engine state is left as it is, so stop runs again.
                jobState.setValue(null);
                Virtualman engine = (Virtualman) engineState.getValue();
                if (engine != null) {
                    engine.stop();
                }
                return;
            }
            default: {
                statusState.setValue(status);
                Job job = (Job) jobState.getValue();
                if (job != null) {
                    job.cancel(null);
                }
                jobState.setValue(null);
                // This mode expects a CalveNoController in engineState; a Virtualman here
                // throws ClassCastException.
                CalveNoController controller = (CalveNoController) engineState.getValue();
                if (controller != null) {
                    controller.interrupt();
                }
                return;
            }
        }
    }
}
