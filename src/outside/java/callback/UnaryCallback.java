/*
 * Extends e_2 with an invoke method that takes one Object and returns Object.
 */
package callback;

import Nb.e_2;

public interface UnaryCallback extends e_2 {
    Object invoke(Object value);
}
