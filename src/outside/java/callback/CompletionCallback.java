/*
 * Declares no members of its own; it only extends e_2.
 */
package callback;

import Nb.e_2;

public interface CompletionCallback extends e_2 {
}
