/*
 * Extends e_2 with an invoke method that takes no arguments and returns Object.
 */
package callback;

import Nb.e_2;

public interface NoArgCallback extends e_2 {
    Object invoke();
}
