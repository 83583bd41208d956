/*
 * One action class whose mode picks what it does with the captured state: mode 7 reads an integer
 * and returns it divided by 100, while every other mode runs execute and returns Unit.
 */
package com.tencent.calveno_2d_demo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResetStateAction extends Lambda implements Function0 {
    public final int mode;
    public final B.g0_2 $valueState;

    public ResetStateAction(B.g0_2 valueState, int mode) {
        super(0);
        this.mode = mode;
        $valueState = valueState;
    }

    @Override
    public Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 7: {
                // Worked case: a stored 150 returns 1.5F; the state must hold a Number or the cast
                // throws.
                return ((Number) this.$valueState.getValue()).intValue() / 100.0F;
            }
            default:
                execute();
                return unit;
        }
    }

    public final void execute() {
        DemoScreen home = DemoScreen.HOME;
        int mode = this.mode;
        B.g0_2 valueState = this.$valueState;
        // Modes 2 and 3 store true and false, 6 stores IDLE, 10 PARAM_CONFIG, 11 to 13 HOME, and
        // 8, 9 and any other mode clear the state to null.
        switch (mode) {
            case 2:
                valueState.setValue(Boolean.TRUE);
                return;
            case 3:
                valueState.setValue(Boolean.FALSE);
                return;
            case 6: {
                InteractionState status = InteractionState.IDLE;
                valueState.setValue(status);
                return;
            }
            case 8:
            case 9: {
                valueState.setValue(null);
                return;
            }
            case 10:
                valueState.setValue(DemoScreen.PARAM_CONFIG);
                return;
            case 11:
            case 12:
            case 13:
                valueState.setValue(home);
                return;
            default:
                valueState.setValue(null);
                return;
        }
    }
}
