package E1;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

/** Stand-in under R8's name for kotlinx.coroutines.Job: holds the real Job and hands on to it. */
public final class U_2 {
    public final Job b;

    public U_2(Job job) {
        this.b = job;
    }

    /** Cancels the job. */
    public void a(CancellationException cause) {
        b.cancel(cause);
    }
}
