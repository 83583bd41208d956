/*
 * Renders the captured text through z1_2.b, passing only the text and the composer and leaving
 * every other argument null or zero; the Function2 form unboxes its second argument into the
 * changed mask before delegating.
 */
package com.tencent.calveno_2d_demo;

import app.compose.z1_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ContentComposable extends Lambda implements Function2 {
    public final int mode;
    public final String $text;

    public ContentComposable(String text, int mode) {
        super(2);
        this.mode = mode;
        $text = text;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        invoke((B.n_2) obj, ((Number) obj2).intValue());
        return unit;
    }

    public final void invoke(B.n_2 composer, int changed) {
        // skip recomposition when nothing changed and the composer allows skipping
        if ((changed & 0xb) == 2) {
            B.r_2 composerImpl = (B.r_2) composer;
            if (composerImpl.z()) {
                composerImpl.N();
                return;
            }
        }
        z1_2.b($text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                131070);
    }
}
