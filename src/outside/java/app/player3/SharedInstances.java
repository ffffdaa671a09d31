/*
 * Exposes one shared SharedInstances object and one SharedState, both created when the class first
 * loads; it declares no other members.
 */
package app.player3;

import appstate.AppStateHolderData;
import context.CoroutineContextElement;

public final class SharedInstances implements AppStateHolderData, CoroutineContextElement, HistoryParser, SharedProvider {

    public static final SharedInstances INSTANCE = new SharedInstances();
    public static final SharedState SHARED_STATE = new SharedState();
}
