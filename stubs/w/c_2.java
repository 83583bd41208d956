package w;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the container lambda of Compose's outlined text field. The stand-in's text field is
 * an EditText, which draws its own box, so the container adds no view.
 */
public final class c_2 implements Function2 {
    public c_2(boolean enabled, boolean isError, p.m_2 interactionSource, app.compose.h1_2 colors, T.J_2 shape) {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        return Unit.INSTANCE;
    }
}
