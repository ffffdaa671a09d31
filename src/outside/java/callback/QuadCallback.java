/*
 * Extends e_2 with an invoke method that takes four Objects and returns Object.
 */
package callback;

import Nb.e_2;

public interface QuadCallback extends e_2 {
    Object invoke(Object first, Object second, Object third, Object fourth);
}
