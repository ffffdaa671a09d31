/*
 * Pairs a ControlsLayout listener with a GestureDetector whose listener is a HistoryPayload bound
 * to this handler; state starts at 0 and active at false.
 */
package app.player3;

import android.content.Context;
import android.view.GestureDetector;

public final class GestureHandler {

    public final ControlsLayout listener;
    public final GestureDetector gestureDetector;
    public int state;
    public boolean active;

    public GestureHandler(Context context, ControlsLayout controlsLayout) {
        this.listener = controlsLayout;
        this.state = 0;
        this.gestureDetector = new GestureDetector(context, new HistoryPayload(this));
    }
}
