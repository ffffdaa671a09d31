/*
 * Produces AppNotificationManager objects through a no-argument constructor. create returns the
 * single factory held in InstanceHolder, which is built the first time it is accessed. Each get()
 * still builds a new manager.
 */
package com.ralvonex.ballylive.feature.presentation.common;

import dagger.internal.Factory;

public final class AppNotificationManager_Factory implements Factory<AppNotificationManager> {
  @Override
  public AppNotificationManager get() {
    return newInstance();
  }

  public static AppNotificationManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppNotificationManager newInstance() {
    return new AppNotificationManager();
  }

  private static final class InstanceHolder {
    static final AppNotificationManager_Factory INSTANCE = new AppNotificationManager_Factory();
  }
}
