package tv.belsario.screen.api.adapter;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Mirrors each command as a media key event dispatched to the activity, then also runs the
 * parent's handling. With no activity set, only the parent call runs.
 */
public class PhysicalRemoteAdapterWithStop extends BasePhysicalRemoteAdapter {

    public PhysicalRemoteAdapterWithStop() {
        super();
    }

    public PhysicalRemoteAdapterWithStop(VZBAdapter adapter) {
        super(adapter);
    }

    @Override
    public void pause() {

        final Activity activity = getActivity();
        if (activity != null) {

            // runOnUiThread runs at once on the UI thread and is posted otherwise, so the key may
            // reach the activity before or after super.pause() runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only ACTION_DOWN is sent. play and pause both send the same toggle key, so
                    // the activity cannot tell the two commands apart.
                    int key = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                    KeyEvent keyEventPressed = new KeyEvent(KeyEvent.ACTION_DOWN, key);
                    activity.dispatchKeyEvent(keyEventPressed);
                }
            });
        }
        // parent will eventually pause the player
        super.pause();
    }

    @Override
    public void play() {

        final Activity activity = getActivity();
        if (activity != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int key = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                    KeyEvent keyEventPressed = new KeyEvent(KeyEvent.ACTION_DOWN, key);
                    activity.dispatchKeyEvent(keyEventPressed);

                }
            });
        }
        // parent will eventually play the player
        super.play();
    }

    @Override
    public void skipNext() {

        final Activity activity = getActivity();
        if (activity != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // skipNext is sent as fast forward, not as a next-track key.
                    int key = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
                    KeyEvent keyEventPressed = new KeyEvent(KeyEvent.ACTION_DOWN, key);
                    activity.dispatchKeyEvent(keyEventPressed);
                }
            });
        }
        // parent will eventually skip ahead on the player
        super.skipNext();
    }

    @Override
    public void skipPrev() {

        final Activity activity = getActivity();
        if (activity != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int key = KeyEvent.KEYCODE_MEDIA_REWIND;
                    KeyEvent keyEventPressed = new KeyEvent(KeyEvent.ACTION_DOWN, key);
                    activity.dispatchKeyEvent(keyEventPressed);
                }
            });
        }
        // parent will eventually skip back on the player
        super.skipPrev();
    }

    @Override
    public void stop() {

        // A missing activity still lets the parent stop the player before returning.
        final Activity activity = mActivityRef != null ? mActivityRef.get() : null;
        if (activity == null) { super.stop(); return; }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Back is sent as a full press, down then up.
                int key = KeyEvent.KEYCODE_BACK;
                KeyEvent keyEventPressed = new KeyEvent(KeyEvent.ACTION_DOWN, key);
                activity.dispatchKeyEvent(keyEventPressed);
                KeyEvent keyEventReleased = new KeyEvent(KeyEvent.ACTION_UP, key);
                activity.dispatchKeyEvent(keyEventReleased);
            }
        });
        // parent will eventually stop the player
        super.stop();
    }

}
