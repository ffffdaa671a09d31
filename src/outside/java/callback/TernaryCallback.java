/*
 * Extends e_2 with an invoke method that takes three Objects and returns Object.
 */
package callback;

import Nb.e_2;

public interface TernaryCallback extends e_2 {
    Object invoke(Object first, Object second, Object third);
}
