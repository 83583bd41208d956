package N;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for Modifier.Companion: b is the empty modifier. */
public final class n_2 implements q_2 {
    public static final n_2 b = new n_2();

    private n_2() {}

    @Override
    public void a(View view, ViewGroup parent) {
    }
}
