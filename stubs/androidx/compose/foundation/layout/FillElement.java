package androidx.compose.foundation.layout;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for Compose's FillElement: the view takes its parent's width, and height too for fillMaxSize. */
public final class FillElement implements N.q_2 {
    private final boolean height;

    FillElement(boolean height) {
        this.height = height;
    }

    @Override
    public void a(View view, ViewGroup parent) {
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (height) view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
