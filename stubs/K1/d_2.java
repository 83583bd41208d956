package K1;

import kotlinx.coroutines.CoroutineDispatcher;

/** Stand-in under R8's name for kotlinx.coroutines.scheduling.DefaultScheduler: holds the real one. */
public final class d_2 {
    public final CoroutineDispatcher a;

    public d_2(CoroutineDispatcher dispatcher) {
        this.a = dispatcher;
    }
}
