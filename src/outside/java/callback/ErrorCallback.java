/*
 * Interface extending e_2 without adding any methods.
 */
package callback;

import Nb.e_2;

public interface ErrorCallback extends e_2 {
}
