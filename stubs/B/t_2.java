package B;

import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.function.Supplier;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/** Stand-in for Compose runtime's top-level functions that R8 merged into one class. */
public final class t_2 {
    private t_2() {}

    /** createCompositionCoroutineScope: a scope on the main dispatcher with a Job of its own. */
    public static CoroutineScope U(r_2 composer) {
        CoroutineContext context = Dispatchers.getMain().plus(JobKt.Job(null));
        return () -> context;
    }

    /** mutableStateOf */
    public static g0_2 v0(Object value) {
        return new g0_2<>(value);
    }

    /** DisposableEffect: runs effect when first composed or when key changes; disposes its result when it leaves. */
    public static void d(Object key, Function1 effect, r_2 composer) {
        effect(composer, -1371986847, key, () -> (O_2) effect.invoke(new P_2()));
    }

    /** LaunchedEffect: launches block on the main dispatcher when first composed or when key changes; cancels it when it leaves. */
    public static void f(Object key, Function2 block, r_2 composer) {
        effect(composer, 1179185413, key, () -> {
            Job job = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()),
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
            return () -> job.cancel((CancellationException) null);
        });
    }

    private static void effect(r_2 composer, int group, Object key, Supplier<O_2> start) {
        composer.S(group);
        Object held = composer.I();
        if (held == m_2.a || !Objects.equals(((Effect) held).key, key)) {
            if (held != m_2.a) ((Effect) held).a();
            composer.c0(new Effect(key, start.get()));
        }
        composer.s(false);
    }

    /** Updater.set */
    public static void F0(r_2 composer, Object value, h0.i_2 setter) {
        setter.a(composer, value);
    }

    /** invalidApplier */
    public static void f0() {
        throw new IllegalStateException("Invalid applier");
    }

    /** composableLambda */
    public static J.b_2 P(n_2 composer, int key, Object block) {
        return new J.b_2(block);
    }

    /** updateChangedFlags: nothing is skipped here, so the flags pass on unchanged. */
    public static int K0(int flags) {
        return flags;
    }

    /** What an effect keeps at its position: its key, and what disposes it. */
    private static final class Effect implements O_2 {
        final Object key;
        final O_2 dispose;

        Effect(Object key, O_2 dispose) {
            this.key = key;
            this.dispose = dispose;
        }

        @Override
        public void a() {
            dispose.a();
        }
    }
}
