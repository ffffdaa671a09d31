/*
 * One callback class that plays two roles, chosen by kind. With kind 0, target is a
 * ScreenController and presence events are only logged, marking when senders become active or
 * inactive. With any other kind, target is a SyncController and each event is passed on to every
 * callback in its presenceCallbacks list.
 */
package app.discovery;

import app.core.AppContext;
import app.logging.Logger2;
import app.presence.PresenceEvent;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatcher {
    public final int kind;
    public final Object target;

    public EventDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onEvent(PresenceEvent event) {
        switch (this.kind) {
            case 0: {
                ScreenController controller = (ScreenController) this.target;
                // Nothing is logged unless a session is active and the controller has a sync
                // controller.
                if (((AppStateHolder) AppContext.getInstance().stateHolder).state.getActiveSession() != null) {
                    SyncController sync = controller.syncController;
                    if (sync != null) {
                        int type = event.type;
                        // Type 1 with exactly one sender marks the first sender arriving. Type 2
                        // with no senders left marks the last one leaving.
                        if (type == 1 && sync.getSenders().size() == 1) {
                            Logger2.info("VZBSDK_AppAdapter", "onSendersActive");
                        } else if (type == 2 && controller.syncController.getSenders().isEmpty()) {
                            Logger2.info("VZBSDK_AppAdapter", "onSendersInactive");
                        }
                    }
                }
                return;
            }
            default: {
                SyncController sync = (SyncController) this.target;
                String memberInfo = String.valueOf(event.memberInfo);
                CopyOnWriteArrayList<EventDispatcher> callbacks = sync.presenceCallbacks;
                Logger2.debug("VZBSDK_SyncController", "memberInfo = " + memberInfo + " presenceCallbacks size = " + callbacks.size());
                // Iterating a CopyOnWriteArrayList walks a snapshot, so callbacks added or removed
                // during dispatch do not break the loop. Null entries are skipped.
                for (EventDispatcher callback : callbacks) {
                    if (callback != null) {
                        callback.onEvent(event);
                    }
                }
                return;
            }
        }
    }
}
