/*
 * Adapts a two-argument call into a render-screen call that receives the captured content and
 * flags: mode 0 goes to CloudRenderScreen and any other mode to LocalRenderScreen, each given the
 * composer cast from the first argument.
 */
package com.tencent.calveno_2d_demo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ComposableWrapper extends Lambda implements Function2 {
    public final int mode;
    public final Function0 $content;
    public final int $flags;

    public ComposableWrapper(Function0 content, int flags, int mode) {
        super(2);
        this.mode = mode;
        $content = content;
        $flags = flags;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        int flags = this.$flags;
        Function0 content = this.$content;
        B.n_2 composer = (B.n_2) obj;
        ((Number) obj2).intValue();
        switch (this.mode) {
            case 0:
                // Bit 0 of the captured flags is set before they pass through B.t_2.K0, and the
                // same value goes to both branches.
                CloudRenderScreenKt.CloudRenderScreen(content, composer, B.t_2.K0(flags | 1));
                break;
            default:
                LocalRenderScreenKt.LocalRenderScreen(content, composer, B.t_2.K0(flags | 1));
                break;
        }
        return unit;
    }
}
