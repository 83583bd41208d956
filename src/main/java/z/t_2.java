package z;

import app.compose.PanelContent;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * R8 merged some of the app's composable lambdas over one state into this class. Mode 3, the only
 * one, is the render-error dialog's confirm button: the same button as PanelContent kind 3, which
 * clears the state.
 */
public final class t_2 extends Lambda implements Function2 {
    public final B.g0_2 state;
    public final int mode;

    public t_2(B.g0_2 state, int mode) {
        super(2);
        this.state = state;
        this.mode = mode;
    }

    @Override // Function2
    public Object invoke(Object composer, Object changed) {
        return new PanelContent(state, mode).invoke(composer, changed);
    }
}
