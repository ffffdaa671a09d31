/*
 * Extends e_2 and declares no methods of its own.
 */
package callback;

import Nb.e_2;

public interface RetryCallback extends e_2 {
}
