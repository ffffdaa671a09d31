/*
 * Wraps a list and a kind code as a one-argument callback that reads the list at a numeric index.
 * Every branch of invoke, the default included, converts the argument with intValue, calls get on
 * the list and returns null, so the kind value does not change the outcome.
 */
package app.player2;

import callback.UnaryCallback;
import java.util.List;

public final class ListItemGetter implements UnaryCallback {
    public final int kind;
    public final List list;

    public ListItemGetter(List list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke(Object index) {
        // A non-Number argument throws ClassCastException, and an index outside 0 to size minus
        // one makes get throw; the element that get returns is discarded.
        switch (kind) {
            case 0: {
                int i = ((Number) index).intValue();
                list.get(i);
                return null;
            }
            case 1: {
                int i = ((Number) index).intValue();
                list.get(i);
                return null;
            }
            case 2: {
                int i = ((Number) index).intValue();
                list.get(i);
                return null;
            }
            case 3: {
                int i = ((Number) index).intValue();
                list.get(i);
                return null;
            }
            case 4: {
                int i = ((Number) index).intValue();
                list.get(i);
                return null;
            }
            case 5: {
                int i = ((Number) index).intValue();
                list.get(i);
                return null;
            }
            case 6: {
                int i = ((Number) index).intValue();
                list.get(i);
                return null;
            }
            default: {
                int i = ((Number) index).intValue();
                list.get(i);
                return null;
            }
        }
    }
}
