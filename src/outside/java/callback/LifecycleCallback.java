/*
 * Declares no members of its own; it only extends e_2.
 */
package callback;

import Nb.e_2;

public interface LifecycleCallback extends e_2 {
}
