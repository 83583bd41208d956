package B;

import kotlinx.coroutines.CoroutineScope;

/** Stand-in for Compose's CompositionScopedCoroutineScopeCanceller: a remembered scope, cancelled when it leaves. */
public final class E_2 implements O_2 {
    public final CoroutineScope a;

    public E_2(CoroutineScope scope) {
        this.a = scope;
    }

    @Override
    public void a() {
        kotlinx.coroutines.CoroutineScopeKt.cancel(a, null);
    }
}
