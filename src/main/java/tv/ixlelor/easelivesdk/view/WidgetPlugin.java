package tv.ixlelor.easelivesdk.view;

import android.widget.FrameLayout;

import tv.ixlelor.easelivesdk.model.PlayerState;
import tv.ixlelor.easelivesdk.model.WidgetData;

/**
 * Widget component looked up by its component name. install, show and hide each receive the
 * FrameLayout holding the widget's UI together with the event data. Player state and time updates
 * arrive separately.
 */
public interface WidgetPlugin  {
	/**
	 * This is used as the identifier when loading a widget component. 
	 * @return name of the {@link WidgetPlugin} component
	 */
	public String getComponentName();

	/**
	 * This function is called when the widget component should be shown.
	 * @deprecated now {@link #show(FrameLayout, WidgetData)}
	 *             is called directly
	 */
	@Deprecated
	public void show           ();

	/**
	 * This function is called when the widget component should be hidden.
	 * @deprecated now {@link #hide(FrameLayout, WidgetData)}
	 *             is called directly
	 */
	@Deprecated
	public void hide           ();

	/**
	 * This is called for install new widget layout
	 * @param layout containing the widget's UI
	 * @param data the data associated with this event.
	 */
    public void install        (FrameLayout layout, final WidgetData data);

	/**
	 * This is called for show widget's UI
	 * @param layout containing the widget's UI
	 * @param data the data associated with this event.
	 */
	public void show           (FrameLayout layout, final WidgetData data);

	/**
	 * This is called for hide widget's UI
	 * @param layout containing the widget's UI
	 * @param data the data associated with this event.
	 */
	public void hide           (FrameLayout layout, final WidgetData data);

	/**
	 * Called when the player state changes
	 * @param state the new player state
	 */
	public void onPlayerState  (PlayerState state);
	/**
	 * Receives player time updates as a long value.
	 */
	public void onPlayerTime   (long        time);
	
	public void destroy ();
}
