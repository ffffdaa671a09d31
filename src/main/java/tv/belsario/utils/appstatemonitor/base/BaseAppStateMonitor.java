/*
 * Abstract strategy for tracking app state. Subclasses must supply init and listener registration.
 * The query methods have neutral defaults: no visible activity, UNKNOWN state, not in the
 * foreground, not launching, and -1 for both times. A subclass overrides only what it actually
 * tracks.
 */
package tv.belsario.utils.appstatemonitor.base;

import android.app.Activity;
import android.app.Application;

import tv.belsario.utils.appstatemonitor.AppStateListener;

public abstract class BaseAppStateMonitor {

  public abstract void init(Application application) ;

  public abstract void addListener(AppStateListener appStateListener) ;

  public abstract void removeListener(AppStateListener appStateListener) ;

  public Activity getVisibleActivity() {
    return null;
  }

  public AppState getAppState() {
    return AppState.UNKNOWN;
  }

  public boolean isAppInForeground() {
    return false;
  }

  public boolean isAppLaunching() {
    return false;
  }

  public long timeSinceAppForegrounded() {
    return -1;
  }

  public long appForegroundedTime() {
    return -1;
  }


  /**
   * List of possible app states
   */
  public enum AppState {
    FOREGROUND, RESUMED, PAUSED, BACKGROUND, UNKNOWN
  }

}
