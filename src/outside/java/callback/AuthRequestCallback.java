/*
 * Extends e_2 with one invoke method that takes eleven mixed-type arguments and returns Object.
 */
package callback;

import Nb.e_2;

import X.s_2;

public interface AuthRequestCallback extends e_2 {
    Object invoke(Object first, Object second, Integer third, Integer fourth, Object fifth, Object sixth, Object seventh, Object eighth, Boolean ninth, s_2 tenth, Integer eleventh);
}
