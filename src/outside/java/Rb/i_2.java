/*
 * Contract for values that fold, look up or drop by h_2 key, and join through plus.
 */
package Rb;

import callback.n_2;

public interface i_2 {
    Object fold(Object obj, n_2 binaryCallback);

    g_2 get(h_2 key);

    i_2 minusKey(h_2 key);

    i_2 plus(i_2 context);
}
