/*
 * Reports whether the app is in the foreground by counting activities that are started but not yet
 * stopped, as lifecycle callbacks on the Application. When the count rises from 0 to 1, every
 * listener gets onForeground; when it falls back to 0, every listener gets onBackground. A stop
 * caused by a configuration change suppresses both notifications, so a rotation's stop/start pair
 * reports nothing. Resume and pause keep a weak reference to the currently visible activity. A
 * newly added listener is told the current state at once.
 */
package tv.belsario.utils.appstatemonitor.other;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;

public class AppStateMonitorWithCounters implements Application.ActivityLifecycleCallbacks {

	private static final String LOG_TAG = AppStateMonitorWithCounters.class.getSimpleName();
	
	/**
	 * Shared instance, created lazily by getInstance or replaced through setInstance.
	 */
	private static AppStateMonitorWithCounters appStateMonitorWithCounters;
	/**
	 * Starts true and becomes false at the first foreground transition in onActivityStarted; the
	 * fallback foreground in onActivityPaused leaves it unchanged.
	 */
	private boolean isAppLaunching = true;
    private final AtomicInteger startedActivityCount = new AtomicInteger(0);
	/**
	 * Written at each stop from the stopping activity and read at the next start, so one rotation
	 * (stop 1→0, then start 0→1) reports neither background nor foreground.
	 */
	private boolean isActivityChangingConfigurations = false;

	private final CopyOnWriteArrayList<AppStateListener> mAppStateListeners = new CopyOnWriteArrayList<>();    
	/**
	 * A weak reference, so holding the visible activity does not keep it from being collected.
	 */
	private WeakReference<Activity> visibleActivityWeakRef;

	/**
	 * Returns the shared instance, creating one on the first call unless setInstance already
	 * stored one.
	 */
	public static AppStateMonitorWithCounters getInstance() {
		if (appStateMonitorWithCounters == null) {
			appStateMonitorWithCounters = new AppStateMonitorWithCounters();
		}
		
		return appStateMonitorWithCounters;
	}

	public static void setInstance(AppStateMonitorWithCounters sInstance) {
		AppStateMonitorWithCounters.appStateMonitorWithCounters = sInstance;
	}

	// Private constructor
	private AppStateMonitorWithCounters() {
		
	}

	/***
	 * 
	 *	App state monitoring
	 * 
	 ***/
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        logStage(activity, "CREATED");		
	}

	@Override
	public void onActivityStarted(Activity activity) {
        logStage(activity, "STARTED-BEGIN");
        
		startedActivityCount.getAndIncrement();
		// Only the 0→1 step notifies: a second activity starting while the first is still started
		// raises the count to 2 silently.
		if(startedActivityCount.get() == 1 && !isActivityChangingConfigurations) {
			// Just became foreground
			isAppLaunching = false;
			notifyForeground(activity);
		}
        
        logStage(activity, "STARTED-END");
	}

	@Override
	public void onActivityResumed(Activity activity) {
        logStage(activity, "RESUMED-BEGIN");
        
		setVisibleActivity(activity);

        logStage(activity, "RESUMED-END");
	}

	@Override
	public void onActivityPaused(Activity activity) {
        logStage(activity, "PAUSED-BEGIN");

		// A pause with no counted start, for example when callbacks were registered after the
		// activity started, forces the count to 1 and reports foreground, so the matching stop can
		// bring it to 0 and report background.
		if (startedActivityCount.get() <= 0) {
			startedActivityCount.set(1);
			// Paused without a recorded start: treat the app as foreground
			notifyForeground(activity);
		}
		
		setVisibleActivity(null);

        logStage(activity, "PAUSED-END");		
	}

	@Override
	public void onActivityStopped(Activity activity) {
        logStage(activity, "STOPPED-BEGIN");

		// Recorded before the decrement, so both this stop's check and the next start's check see
		// the same value.
		isActivityChangingConfigurations = activity.isChangingConfigurations();

		startedActivityCount.getAndDecrement();
		// Switching from A to B does not report background: B starts (count 2) before A stops
		// (count 1).
		if (startedActivityCount.get() == 0 && !isActivityChangingConfigurations) {
			// Just became background
			notifyBackground();
		}

		logStage(activity, "STOPPED-END");				
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        logStage(activity, "SAVEINSTANCE");				
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
        logStage(activity, "DESTROYED");		
		
	}
	
	/***
	 * 
	 *	  Listener functions
	 * 
	 **/

	public void addListener(AppStateListener listener) {
		// The listener is added before being told the current state, so it also receives every
		// later notification.
		mAppStateListeners.add(listener);
        if(isAppInForeground()) {
            listener.onForeground();            
        } else {
            listener.onBackground();            
        }
	}

	public void removeListener(AppStateListener listener) {
		mAppStateListeners.remove(listener);
	}

	/***
	 * 
	 *	 Notification functions
	 *
	 **/

	public void notifyForeground(Activity activity) {
        Logger.i(LOG_TAG, "Notifying app is in FOREGROUND");
        // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
        // during its callback.
        for(AppStateListener listener: mAppStateListeners) {
            listener.onForeground();
        }
	}

	public void notifyBackground() {
        Logger.i(LOG_TAG, "Notifying app is in BACKGROUND");		
        for(AppStateListener listener: mAppStateListeners) {
            listener.onBackground();
        }
	}
	
    /***
     * 
     *  Helper methods
     * 
     **/
		
    
    private synchronized void setVisibleActivity(Activity activity) {
        // Drop any previously held activity reference
        if (this.visibleActivityWeakRef != null) {
            this.visibleActivityWeakRef.clear();
            this.visibleActivityWeakRef = null;
        }

        if (activity != null) {
            this.visibleActivityWeakRef = new WeakReference<Activity>(activity);
        }
    }

	/**
	 * Returns null after a pause, before any resume, or once the activity has been collected.
	 */
	public synchronized Activity getVisibleActivity() {
		if (visibleActivityWeakRef != null)
			return visibleActivityWeakRef.get();

		return null;
	}
	
	public boolean isAppLaunching() {
		return isAppLaunching;
	}
	
    public boolean isAppInForeground() {
        // Any count above zero means foreground; the pause fallback ensures the count is at least
        // 1 while an activity is visible.
        return startedActivityCount.get() > 0;
    }

    /***
     * 
     *  Debugging methods
     * 
     **/
    
	private void logStage(Activity activity, String state) {
        Logger.d(LOG_TAG, state + 
                " (" + startedActivityCount.get() + ") " +
                (activity.isChangingConfigurations() ? "YES" : "NO") +
                " - " + activity.getLocalClassName());
	}
	    
}
