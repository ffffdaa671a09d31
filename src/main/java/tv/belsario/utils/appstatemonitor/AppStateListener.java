package tv.belsario.utils.appstatemonitor;

/**
 * Told when the app moves to the foreground or the background.
 */
public interface AppStateListener {

    void onForeground();

    void onBackground();
}
