/*
 * Guards a wrapped continuation so that it is resumed at most once and so that a result delivered
 * before the caller decides to suspend is handed back directly. The volatile result field moves
 * through UNDECIDED, then either a delivered value (resumeWith first) or COROUTINE_SUSPENDED (b
 * first). From COROUTINE_SUSPENDED it moves to RESUMED, and only this path forwards the value to
 * a. Every transition is a compare-and-set through the shared updater b, so b and resumeWith may
 * race on different threads.
 */
package Rb;

import Nb.n_2;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class k_2 implements d_2, Tb.d_2 {
    /**
     * The updater finds the field by the string "result", so renaming that field makes newUpdater
     * throw when the class is loaded.
     */
    public static final AtomicReferenceFieldUpdater b = AtomicReferenceFieldUpdater.newUpdater(k_2.class, Object.class, "result");
    public final d_2 a;
    /**
     * Holds UNDECIDED, COROUTINE_SUSPENDED, RESUMED, or the value (possibly an n_2 failure
     * wrapper) passed to resumeWith before b ran.
     */
    private volatile Object result;

    public k_2(d_2 continuation2, Sb.a_2 coroutineSingletons) {
        this.a = continuation2;
        this.result = coroutineSingletons;
    }

    /**
     * Called by the suspending side: returns the early result, throws an early failure, or returns
     * COROUTINE_SUSPENDED when the value has not arrived or has already gone to a.
     */
    public final Object b() {
        Sb.a_2 coroutineSingletons = Sb.a_2.UNDECIDED;
        Object obj2 = this.result;
        if (obj2 == coroutineSingletons) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = b;
            Sb.a_2 coroutineSingletons2 = Sb.a_2.COROUTINE_SUSPENDED;
            while (true) {
                // Winning UNDECIDED to COROUTINE_SUSPENDED means no result yet, so a later
                // resumeWith will forward to a. If the CAS fails and the state changed, the loop
                // exits and the new value is handled below.
                if (atomicReferenceFieldUpdater.compareAndSet(this, coroutineSingletons, coroutineSingletons2)) {
                    return Sb.a_2.COROUTINE_SUSPENDED;
                }
                obj2 = atomicReferenceFieldUpdater.get(this);
                if (obj2 != coroutineSingletons) {
                    break;
                }
            }
        }
        // RESUMED means the value already went straight to a, so there is nothing to return here.
        if (obj2 == Sb.a_2.RESUMED) {
            return Sb.a_2.COROUTINE_SUSPENDED;
        }
        // An n_2 carries a failure in its field a; it is rethrown unchecked to the caller of b.
        if (obj2 instanceof n_2) {
            throw sneakyThrow(((n_2) obj2).a);
        }
        return obj2;
    }

    @Override // Tb.d_2
    public final Tb.d_2 getCallerFrame() {
        d_2 continuation2 = this.a;
        if (continuation2 instanceof Tb.d_2) {
            return (Tb.d_2) continuation2;
        }
        return null;
    }

    @Override // Rb.d_2
    public final i_2 getContext() {
        return this.a.getContext();
    }

    @Override // Rb.d_2
    public final void resumeWith(Object obj) {
        // The outer loop retries whenever a CAS loses to a concurrent change, so the state is
        // re-read before acting.
        while (true) {
            Object obj2 = this.result;
            Sb.a_2 coroutineSingletons = Sb.a_2.UNDECIDED;
            if (obj2 == coroutineSingletons) {
                AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = b;
                do {
                    // Still undecided: store the value so that a later b returns it synchronously,
                    // and a is not called.
                    if (atomicReferenceFieldUpdater.compareAndSet(this, coroutineSingletons, obj)) {
                        return;
                    }
                } while (atomicReferenceFieldUpdater.get(this) == coroutineSingletons);
                continue;
            }
            Sb.a_2 coroutineSingletons2 = Sb.a_2.COROUTINE_SUSPENDED;
            if (obj2 == coroutineSingletons2) {
                AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2 = b;
                Sb.a_2 coroutineSingletons3 = Sb.a_2.RESUMED;
                do {
                    // Switching to RESUMED before calling a ensures a second resumeWith, or a
                    // racing one, cannot also forward.
                    if (atomicReferenceFieldUpdater2.compareAndSet(this, coroutineSingletons2, coroutineSingletons3)) {
                        this.a.resumeWith(obj);
                        return;
                    }
                } while (atomicReferenceFieldUpdater2.get(this) == coroutineSingletons2);
            } else {
                // The state is a stored value or RESUMED, so this is a second resume.
                throw new IllegalStateException("Already resumed");
            }
        }
    }

    public final String toString() {
        return "SafeContinuation for " + this.a;
    }

    /**
     * Starts UNDECIDED. The other constructor lets the caller choose the start state; for example,
     * passing COROUTINE_SUSPENDED makes the first resumeWith forward to a immediately.
     */
    public k_2(d_2 continuation2) {
        Sb.a_2 coroutineSingletons = Sb.a_2.UNDECIDED;
        this.a = continuation2;
        this.result = coroutineSingletons;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
