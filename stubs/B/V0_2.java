package B;

/** Stand-in for Compose's SnapshotMutableIntStateImpl: g reads the int, h writes it. */
public final class V0_2 extends g0_2<Integer> implements f0_2 {
    public V0_2(int value) {
        super(value);
    }

    public int g() {
        return getValue();
    }

    public void h(int value) {
        setValue(value);
    }
}
