/*
 * Extends e_2 with an invoke method that takes two Objects and returns Object.
 */
package callback;

import Nb.e_2;

public interface BinaryCallback extends e_2 {
    Object invoke(Object first, Object second);
}
