/*
 * Maps Android key events from remotes, keyboards and gamepads to short key name strings. Several
 * codes fold onto one name: DPAD_CENTER, ENTER, NUMPAD_ENTER, BUTTON_A and BUTTON_SELECT all give
 * "Enter", and BACK and BUTTON_B both give "Back".
 */
package tv.ixlelor.easelivesdk.model;

import android.view.KeyEvent;

public class RemoteConfig {
    public final String KEY_ARROW_LEFT = "ArrowLeft";
    public final String KEY_ARROW_UP = "ArrowUp";
    public final String KEY_ARROW_RIGHT = "ArrowRight";
    public final String KEY_ARROW_DOWN = "ArrowDown";
    public final String KEY_ENTER = "Enter";
    public final String KEY_BACK = "Back";

    public RemoteConfig() {
    }

    public String getKey(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP: return KEY_ARROW_UP;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return KEY_ARROW_RIGHT;
            case KeyEvent.KEYCODE_DPAD_DOWN: return KEY_ARROW_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT: return KEY_ARROW_LEFT;
            case KeyEvent.KEYCODE_DPAD_CENTER: return KEY_ENTER;
            case KeyEvent.KEYCODE_ENTER: return KEY_ENTER;
            case KeyEvent.KEYCODE_NUMPAD_ENTER: return KEY_ENTER;
            case KeyEvent.KEYCODE_BUTTON_A: return KEY_ENTER;
            case KeyEvent.KEYCODE_BUTTON_SELECT: return KEY_ENTER;
            case KeyEvent.KEYCODE_BACK: return KEY_BACK;
            case KeyEvent.KEYCODE_BUTTON_B: return KEY_BACK;
            // Any other key, digits and media keys included, yields null, so callers must handle a
            // null name.
            default: return null;
        }
    }
}
