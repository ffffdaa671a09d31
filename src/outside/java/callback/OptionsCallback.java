/*
 * Marker interface that extends e_2 and adds no methods.
 */
package callback;

import Nb.e_2;

public interface OptionsCallback extends e_2 {
}
