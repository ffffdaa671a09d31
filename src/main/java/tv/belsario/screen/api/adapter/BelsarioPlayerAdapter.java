/*
 * Keeps the hosting activity only through a weak reference, so holding the adapter does not keep
 * the activity alive. getActivity returns null when none was set or the activity was collected.
 */
package tv.belsario.screen.api.adapter;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class BelsarioPlayerAdapter extends VZBAdapter {

    public WeakReference<Activity> mActivityRef;

    public BelsarioPlayerAdapter() {
        super();
    }

    public BelsarioPlayerAdapter(VZBAdapter adapter) {
        super(adapter);
    }

    public Activity getActivity() {
        Activity activity = null;
        if (mActivityRef != null) {
            activity = mActivityRef.get();
        }

        return activity;
    }

    public void removeActivity() {
        if (mActivityRef != null)
            mActivityRef.clear();

    }

    public void setActivity(Activity activity) {
        removeActivity();
        mActivityRef = new WeakReference<Activity>(activity);
    }


}
