/*
 * Wraps an Android Window.Callback and forwards every callback to it unchanged, returning the
 * delegate's result. Only onContentChanged, onMenuItemSelected, dispatchKeyEvent and
 * dispatchTouchEvent can be overridden, since every other forwarder is final. The delegate is
 * fixed at construction, and a null delegate makes each forwarded call throw NullPointerException.
 */
package app.window;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public abstract class WindowCallbackWrapper implements Window.Callback {
    /**
     * The wrapped callback is public and final, so callers can reach it directly but can never
     * replace it.
     */
    public final Window.Callback delegate;

    /**
     * A subclass can override this to react to content-view changes, but an override that skips
     * this call keeps the delegate from seeing them.
     */
    public void onContentChanged() {
        this.delegate.onContentChanged();
    }

    public boolean onMenuItemSelected(int i, MenuItem menuItem) {
        return this.delegate.onMenuItemSelected(i, menuItem);
    }

    /**
     * Returning true tells the window the key event was consumed, so an override that passes a key
     * on should return the delegate's result.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return this.delegate.dispatchKeyEvent(keyEvent);
    }

    /**
     * Touches follow the same consumption rule as key events: true means handled, and the
     * delegate's answer is returned as is.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return this.delegate.dispatchTouchEvent(motionEvent);
    }

    public WindowCallbackWrapper(Window.Callback callback) {
        this.delegate = callback;
    }

    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return this.delegate.dispatchKeyShortcutEvent(keyEvent);
    }

    public final boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        return this.delegate.dispatchTrackballEvent(motionEvent);
    }

    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        return this.delegate.dispatchGenericMotionEvent(motionEvent);
    }

    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        return this.delegate.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    public final View onCreatePanelView(int i) {
        return this.delegate.onCreatePanelView(i);
    }

    /**
     * A false result from the delegate means the panel is not shown.
     */
    public final boolean onCreatePanelMenu(int i, Menu menu) {
        return this.delegate.onCreatePanelMenu(i, menu);
    }

    /**
     * A false result from the delegate likewise keeps the panel from being displayed.
     */
    public final boolean onPreparePanel(int i, View view, Menu menu) {
        return this.delegate.onPreparePanel(i, view, menu);
    }

    public final boolean onMenuOpened(int i, Menu menu) {
        return this.delegate.onMenuOpened(i, menu);
    }

    public final void onPanelClosed(int i, Menu menu) {
        this.delegate.onPanelClosed(i, menu);
    }

    public final void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        this.delegate.onWindowAttributesChanged(layoutParams);
    }

    public final void onWindowFocusChanged(boolean z) {
        this.delegate.onWindowFocusChanged(z);
    }

    public final void onAttachedToWindow() {
        this.delegate.onAttachedToWindow();
    }

    public final void onDetachedFromWindow() {
        this.delegate.onDetachedFromWindow();
    }

    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.delegate.onWindowStartingActionMode(callback);
    }

    /**
     * Each overload forwards to the matching delegate overload, so the delegate receives the
     * action mode type only through this one.
     */
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i) {
        return this.delegate.onWindowStartingActionMode(callback, i);
    }

    public final void onActionModeStarted(ActionMode actionMode) {
        this.delegate.onActionModeStarted(actionMode);
    }

    public final void onActionModeFinished(ActionMode actionMode) {
        this.delegate.onActionModeFinished(actionMode);
    }

    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return this.delegate.onSearchRequested(searchEvent);
    }

    public final boolean onSearchRequested() {
        return this.delegate.onSearchRequested();
    }

    public final void onPointerCaptureChanged(boolean z) {
        this.delegate.onPointerCaptureChanged(z);
    }

    /**
     * The delegate fills the supplied list in place, and nothing is added here.
     */
    public final void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> list, Menu menu, int i) {
        this.delegate.onProvideKeyboardShortcuts(list, menu, i);
    }
}
