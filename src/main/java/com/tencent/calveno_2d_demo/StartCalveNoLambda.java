/*
 * Suspend block that creates a CalveNoTextureView for context, makes it controller's render view,
 * sets the fit fill mode, calls startHuman and then passes controller and view to onReady. onReady
 * runs only after startHuman returns, so it receives a controller already started with the new
 * view.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;

import com.tencent.virtualhuman_2d_sdk.CalveNoController;
import com.tencent.virtualhuman_2d_sdk.CalveNoTextureView;
import com.tencent.virtualhuman_2d_sdk.CalveNoViewType;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StartCalveNoLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final CalveNoController controller;
    public final Function2 onReady;

    public StartCalveNoLambda(Context context, CalveNoController calveNoController, Function2 onReady, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.controller = calveNoController;
        this.onReady = onReady;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // Copies share context, controller and onReady.
        return new StartCalveNoLambda(this.context, this.controller, this.onReady, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((StartCalveNoLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Each run makes a new view, so running the block twice attaches a second view to the same
        // controller.
        CalveNoTextureView calveNoTextureView = new CalveNoTextureView(this.context);
        CalveNoController calveNoController = this.controller;
        calveNoController.setRenderView(calveNoTextureView);
        calveNoController.setFillMode(CalveNoViewType.fit);
        // If any controller call throws, the later steps and onReady are skipped.
        calveNoController.startHuman();
        // The controller is passed first and the view second.
        this.onReady.invoke(calveNoController, calveNoTextureView);
        return Unit.INSTANCE;
    }
}
