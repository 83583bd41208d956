/*
 * Coroutine body that refreshes two state holders from the streamer's file: it first sets the
 * exists state to false, then stores the file's absolute path, or null when the file is missing or
 * empty, in the path state. create copies the captured references onto a new instance with the
 * given completion, and invoke runs that copy's invokeSuspend straight away, which has no
 * suspension point and so finishes before invoke returns Unit.
 */
package com.tencent.calveno_2d_demo;

import java.io.File;

import audio.AudioStreamer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ModelFileCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AudioStreamer streamer;
    public final B.g0_2 $exists$delegate;
    public final B.g0_2 $path$delegate;

    public ModelFileCheck(AudioStreamer streamer, B.g0_2 existsState, B.g0_2 pathState, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.streamer = streamer;
        $exists$delegate = existsState;
        $path$delegate = pathState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        B.g0_2 existsState = $exists$delegate;
        B.g0_2 pathState = $path$delegate;
        return new ModelFileCheck(streamer, existsState, pathState, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ModelFileCheck check = (ModelFileCheck) create(obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        check.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here, before either state is touched.
        ResultKt.throwOnFailure(result);
        $exists$delegate.setValue(Boolean.FALSE);
        File file = streamer.file;
        // only a non-empty existing file yields a path
        String path = file.exists() && file.length() > 0L ? file.getAbsolutePath() : null;
        // For example, a file that exists but has 0 bytes leaves the path state at null.
        $path$delegate.setValue(path);
        return Unit.INSTANCE;
    }
}
