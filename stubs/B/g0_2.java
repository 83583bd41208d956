package B;

import java.util.Objects;

/** Stand-in for Compose's MutableState: writing a different value runs the compositions again. */
public class g0_2<T> implements h1_2<T> {
    private volatile T value;

    public g0_2(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        if (Objects.equals(this.value, value)) return;
        this.value = value;
        r_2.invalidate();
    }
}
