package tv.belsario.utils.appstatemonitor;

/**
 * An AppStateListener that is also told when the app resumes and pauses.
 */
public interface AppStateListenerV2 extends AppStateListener {

    void onResume();

    void onPause();
}
