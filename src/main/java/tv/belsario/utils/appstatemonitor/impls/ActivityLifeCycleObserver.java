/*
 * Once registered on an Application, it keeps a weak reference to the activity last resumed and
 * clears it when that same activity pauses, so getVisibleActivity returns null between a pause and
 * the next resume.
 */
package tv.belsario.utils.appstatemonitor.impls;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity that is currently resumed, held weakly.
 */
public class ActivityLifeCycleObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts empty, so getVisibleActivity returns null before the first resume; the weak reference
     * does not keep a finished activity alive.
     */
    private WeakReference<Activity> visibleActivity = new WeakReference<>(null);

    public void registerLifeCycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized Activity getVisibleActivity() {
        return visibleActivity.get();
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        visibleActivity = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // Compared by identity: if another activity resumed before this pause arrived, the newer
        // reference is kept.
        if (visibleActivity.get() == activity) {
            visibleActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
