/*
 * Serializable holder for an array of i_2 values; on deserialization readResolve joins them with
 * plus, starting from j_2.a, and returns that result in place of itself.
 */
package Rb;

import java.io.Serializable;

public final class b_2 implements Serializable {
    private static final long serialVersionUID = 0;
    public final i_2[] a;

    public b_2(i_2[] contextArr) {
        this.a = contextArr;
    }

    private final Object readResolve() {
        i_2 context = j_2.a;
        for (i_2 context2 : this.a) {
            context = context.plus(context2);
        }
        return context;
    }
}
