/*
 * Decides foreground or background from activity resume and pause counts and delays the background
 * report by 750 ms. A counter of -1 means no resumed activity. The first resume from -1 reports
 * foreground. Pause decrements the counter. When an activity stops at a counter of 0 or less, the
 * counter resets to -1 and a check is posted to a Handler; background is reported only if the
 * counter is still negative when the check runs. appState mirrors the last notification and stays
 * UNKNOWN until the first one.
 */
package tv.belsario.utils.appstatemonitor.other;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;

public class AppStateMonitorWithTimeout implements Application.ActivityLifecycleCallbacks {

	private static final String LOG_TAG = AppStateMonitorWithTimeout.class.getSimpleName();

	public enum AppState {
		FOREGROUND, BACKGROUND, UNKNOWN
	};
	
	private static AppStateMonitorWithTimeout appStateMonitorWithTimeout;

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that first calls
	 * getInstance, and the delayed check runs on that thread.
	 */
	private final Handler mHandler;
	/**
	 * True while a delayed check is pending, so several stops within one window post only one
	 * check.
	 */
	private boolean mStoppedRunnable;

	private AppState appState = AppState.UNKNOWN;
	private final CopyOnWriteArrayList<AppStateListener> mAppStateListeners = new CopyOnWriteArrayList<>();
	/**
	 * -1 means background or not yet resumed; otherwise the number of resumes not yet matched by
	 * pauses.
	 */
	private int mActivityCounter = -1;

	public static AppStateMonitorWithTimeout getInstance() {
		if (appStateMonitorWithTimeout == null) {
			appStateMonitorWithTimeout = new AppStateMonitorWithTimeout();
		}
		
		return appStateMonitorWithTimeout;
	}

	public static void setInstance(AppStateMonitorWithTimeout sInstance) {
		AppStateMonitorWithTimeout.appStateMonitorWithTimeout = sInstance;
	}

	// Private constructor
	private AppStateMonitorWithTimeout() {
		mStoppedRunnable = false;
		mHandler = new Handler();
	}
	
	public AppState getAppState() {
		return appState;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
		logStage(activity, "CREATED");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		logStage(activity, "STARTED");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		logStage(activity, "RESUMED-BEGIN");
		
		// A resume caused by a configuration change neither notifies nor counts.
		if (activity.isChangingConfigurations()) {
			logStage(activity, "RESUMED-END");
			return;
		}
		// From -1 the counter becomes 0, foreground is reported, and the increment below makes it
		// 1. Switching from A to B: A pauses (0), B resumes (1), A stops with 1, so nothing is
		// reset.
		if (mActivityCounter < 0) {
			mActivityCounter = 0;
			notifyForeground();
		}
		mActivityCounter++;

		logStage(activity, "RESUMED-END");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		logStage(activity, "PAUSED-BEGIN");

		mActivityCounter--;

		logStage(activity, "PAUSED-END");

	}

	@Override
	public void onActivityStopped(Activity activity) {
		logStage(activity, "STOPPED-BEGIN");
		
		// At 0 or below, unless the activity is changing configurations, the counter resets to -1,
		// and a background check runs 750 ms later. A resume inside that window lifts the counter
		// above -1, so no background is reported.
		if (mActivityCounter <= 0 && !activity.isChangingConfigurations()) {
			mActivityCounter = -1;

			// Delay the background notification so that activities
			// quickly passing from one to another don't trigger it
			if (!mStoppedRunnable) {
				mStoppedRunnable = true;
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Any resume since the reset has raised the counter to at least 0, which
						// cancels the background report.
						if (mActivityCounter < 0) {
							notifyBackground();
						}
						
						// Cleared after the check, so a later stop can post a new one.
						mStoppedRunnable = false;
					}
				}, 750);
			}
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
	 *    Helper methods
	 * 
	 */	
	
	private void logStage(Activity activity, String state) {
		Logger.d(LOG_TAG, state + 
				" (" + mActivityCounter + ") " +
				(activity.isChangingConfigurations() ? "YES" : "NO") +
				" - " + activity.getComponentName());
	}
	
	/**
	 * 
	 * Listeners management
	 * 
	 */

	public void addListener(AppStateListener listener) {
		// The listener is not told the current state; getAppState gives it.
		mAppStateListeners.add(listener);
	}
	
	public void removeListener(AppStateListener listener) {
		mAppStateListeners.remove(listener);
	}

	/**
	 * 
	 * Notification methods
	 * 
	 */
	public void notifyForeground() {
		Logger.i(LOG_TAG, "Notifying app is in FOREGROUND");
		// The state is set before listeners run, so a listener that reads getAppState sees the new
		// value.
		appState = AppState.FOREGROUND;
		for(AppStateListener listener: mAppStateListeners) {
			listener.onForeground();
		}
	}

	public void notifyBackground() {
		Logger.i(LOG_TAG, "Notifying app is in BACKGROUND");
		appState = AppState.BACKGROUND;
		for(AppStateListener listener: mAppStateListeners) {
			listener.onBackground();
		}
	}
	
}
