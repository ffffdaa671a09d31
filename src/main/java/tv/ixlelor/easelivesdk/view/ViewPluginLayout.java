package tv.ixlelor.easelivesdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.View;
import android.widget.FrameLayout;

import tv.ixlelor.easelivesdk.util.ViewUtils;

/**
 * Layout of the {@link ViewPlugin}. Broadcasts focus loss and hands focus to the web view
 * when no further focusable view is found.
 */
class ViewPluginLayout extends FrameLayout {

	final ViewPlugin viewPlugin;

	ViewPluginLayout(final ViewPlugin viewPlugin, final Context context) {
		super(context);
		this.viewPlugin = viewPlugin;
	}

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
        // Losing focus broadcasts "ixlelor.app.focus" with the direction as a string, and super
        // is not called in that case.
        if (!gainFocus) {
            final Intent i = new Intent("ixlelor.app.focus");
            i.putExtra("direction", ViewUtils.focusDirectionToString(direction));
            this.viewPlugin.sendBroadcast(i);
        } else {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    @Override
    public View focusSearch(final View focused, final int direction) {
        // When no next view is found inside this layout, focus goes to the web view. Null tells
        // the framework there is no next view.
        final View v = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if ( v == null )
        {
            this.viewPlugin.extendedWebView.requestFocus(direction);
            return null;
        }
        return v;
    }
}
