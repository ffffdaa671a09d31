/*
 * Interface extending e_2 without adding any methods.
 */
package callback;

import Nb.e_2;

public interface CancelCallback extends e_2 {
}
