/*
 * Handles events for a shared BackgroundValsaFen, with eventType fixed at construction choosing
 * the branch: 0 logs an ad error, 1 refreshes playback state, and the rest update the playing,
 * buffering and ended flags before publishPlayFlags. Each branch casts the event to its own type,
 * so an event of another type throws ClassCastException.
 */
package app.player2;

import android.util.Log;

import app.diagnostics.DiagnosticLogger;
import app.telemetry.LogHub;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.ads.AdErrorEvent;
import com.valsafen.android.api.event.player.EndedEvent;
import com.valsafen.android.api.event.player.PauseEvent;
import com.valsafen.android.api.event.player.TimeUpdateEvent;
import com.valsafen.android.api.event.player.WaitingEvent;

import java.util.Map;

// eventType selects which player event this listener handles.
public final class PlayerEventListener implements EventListener {
    public final int eventType;
    public final BackgroundValsaFen player;

    public PlayerEventListener(BackgroundValsaFen player, int eventType) {
        this.eventType = eventType;
        this.player = player;
    }

    @Override
    public final void handleEvent(Event event) {
        switch (this.eventType) {
            case 0: {
                AdErrorEvent adErrorEvent = (AdErrorEvent) event;
                Object errorObj;
                // Any Throwable from getError or from the String cast is caught here instead of
                // propagating out of handleEvent.
                try {
                    errorObj = (String) adErrorEvent.getError();
                } catch (Throwable th) {
                    errorObj = Ob.o_2.B(th);
                }
                if (errorObj instanceof Nb.n_2) {
                    errorObj = null;
                }

                Log.w("BgValsaFen", "event: AD_ERROR -> " + errorObj);

                BackgroundValsaFen player = this.player;
                DiagnosticLogger diagnosticLogger = player.diagnosticLogger;
                String contentType = BackgroundValsaFen.getContentType(player);
                LogHub logHub = diagnosticLogger.logHub();
                Pb.f_2 baseAttrs = new Pb.f_2();
                baseAttrs.put("component", "ad");
                // A missing description is logged as "unknown", so every ad error log carries an
                // error_description entry.
                if (errorObj == null) {
                    errorObj = "unknown";
                }
                baseAttrs.put("error_description", errorObj);
                baseAttrs.put("player_context", contentType);

                // The attribute map is finished through c() and sent with the "Ad Error" message
                // and null as the second argument.
                Map build = baseAttrs.c();
                logHub.logError("Ad Error", null, build);
                break;
            }
            case 1: {
                TimeUpdateEvent button = (TimeUpdateEvent) event;
                // The TimeUpdateEvent is only cast; the work is done by updatePlaybackState on the
                // player.
                BackgroundValsaFen.updatePlaybackState(this.player);
                break;
            }
            case 2: {
                PauseEvent pauseEvent = (PauseEvent) event;
                BackgroundValsaFen player = this.player;
                // A pause clears buffering as well as playing, so a pause that arrives during
                // buffering publishes both as false.
                player.playing = false;
                player.buffering = false;
                player.publishPlayFlags();
                break;
            }
            case 3: {
                WaitingEvent waitingEvent = (WaitingEvent) event;
                BackgroundValsaFen player = this.player;
                // Waiting sets only buffering and leaves playing as it was.
                player.buffering = true;
                player.publishPlayFlags();
                break;
            }
            default: {
                EndedEvent endedEvent = (EndedEvent) event;
                BackgroundValsaFen player = this.player;
                // Ended clears playing and buffering and sets ended; no branch here clears ended
                // again.
                player.playing = false;
                player.buffering = false;
                player.ended = true;
                player.publishPlayFlags();
                break;
            }
        }
    }
}
