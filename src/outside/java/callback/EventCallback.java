/*
 * Extends e_2 and declares no methods of its own.
 */
package callback;

import Nb.e_2;

public interface EventCallback extends e_2 {
}
