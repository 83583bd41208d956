package f0;

import android.content.Context;
import android.view.ViewGroup;

/** Stand-in for Compose's MeasurePolicy: makes the view that lays a node's children out. */
public interface I_2 {
    ViewGroup a(Context context);
}
