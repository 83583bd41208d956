package h0;

import android.view.View;

import kotlin.coroutines.Continuation;

/**
 * R8 merged some of the app's one-argument lambdas into this class: mode 0 is getImageByAnchor's
 * result callback, resuming the coroutine captured with the model URL (or null); mode 8 is the
 * factory of the render view's AndroidView, giving the captured view.
 */
public final class a0_2 extends v1.i_2 implements u1.c_2 {
    public final int mode;
    public final Object captured;

    public a0_2(int mode, Object captured) {
        super(1);
        this.mode = mode;
        this.captured = captured;
    }

    @Override // u1.c_2
    public Object invoke(Object arg) {
        switch (mode) {
            case 8:
                // The factory's context is not needed: the view already exists.
                return (View) captured;
            default:
                ((Continuation) captured).resumeWith(arg);
                return j1.k_2.a;
        }
    }
}
