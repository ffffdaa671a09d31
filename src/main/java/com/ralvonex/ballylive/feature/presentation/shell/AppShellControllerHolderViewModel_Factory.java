/*
 * Builds AppShellControllerHolderViewModel from seven dependencies: a
 * BackgroundValsaFenController, a WatchProgressTracker, an AppNotificationManager, the
 * authentication and debug-settings repositories, an IxleLorController and DeviceCapabilities.
 * create captures one provider for each. Every get resolves all seven in a fixed order and hands
 * them to newInstance, which simply calls the view model's constructor. The factory itself holds
 * no other state.
 */
package com.ralvonex.ballylive.feature.presentation.shell;

import com.ralvonex.ballylive.core.DeviceCapabilities;
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository;
import com.ralvonex.ballylive.feature.domain.repository.DebugSettingsRepository;
import com.ralvonex.ballylive.feature.ixlelor.IxleLorController;
import com.ralvonex.ballylive.feature.presentation.common.AppNotificationManager;
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController;
import com.ralvonex.ballylive.feature.presentation.player.WatchProgressTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppShellControllerHolderViewModel_Factory implements Factory<AppShellControllerHolderViewModel> {
  // Each of these final fields is assigned once in the constructor. Every get asks the provider
  // again, so this class decides nothing about whether the returned objects are shared.
  private final Provider<BackgroundValsaFenController> controllerProvider;

  private final Provider<WatchProgressTracker> watchProgressTrackerProvider;

  private final Provider<AppNotificationManager> notificationManagerProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<DebugSettingsRepository> debugSettingsRepositoryProvider;

  private final Provider<IxleLorController> ixleLorControllerProvider;

  private final Provider<DeviceCapabilities> deviceCapabilitiesProvider;

  // The constructor is private so that create is the only entry point. Its parameter order mirrors
  // the fields and newInstance.
  private AppShellControllerHolderViewModel_Factory(
      Provider<BackgroundValsaFenController> controllerProvider,
      Provider<WatchProgressTracker> watchProgressTrackerProvider,
      Provider<AppNotificationManager> notificationManagerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<DebugSettingsRepository> debugSettingsRepositoryProvider,
      Provider<IxleLorController> ixleLorControllerProvider,
      Provider<DeviceCapabilities> deviceCapabilitiesProvider) {
    this.controllerProvider = controllerProvider;
    this.watchProgressTrackerProvider = watchProgressTrackerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.debugSettingsRepositoryProvider = debugSettingsRepositoryProvider;
    this.ixleLorControllerProvider = ixleLorControllerProvider;
    this.deviceCapabilitiesProvider = deviceCapabilitiesProvider;
  }

  @Override
  public AppShellControllerHolderViewModel get() {
    // The seven providers are called left to right, matching the constructor's parameter order. If
    // one throws, the later ones are never asked and no view model is built. A fresh instance is
    // returned on each successful call.
    return newInstance(controllerProvider.get(), watchProgressTrackerProvider.get(), notificationManagerProvider.get(), authRepositoryProvider.get(), debugSettingsRepositoryProvider.get(), ixleLorControllerProvider.get(), deviceCapabilitiesProvider.get());
  }

  // Static entry point that wraps the given providers without resolving them. Nothing is requested
  // from the providers until get is called.
  public static AppShellControllerHolderViewModel_Factory create(
      Provider<BackgroundValsaFenController> controllerProvider,
      Provider<WatchProgressTracker> watchProgressTrackerProvider,
      Provider<AppNotificationManager> notificationManagerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<DebugSettingsRepository> debugSettingsRepositoryProvider,
      Provider<IxleLorController> ixleLorControllerProvider,
      Provider<DeviceCapabilities> deviceCapabilitiesProvider) {
    return new AppShellControllerHolderViewModel_Factory(controllerProvider, watchProgressTrackerProvider, notificationManagerProvider, authRepositoryProvider, debugSettingsRepositoryProvider, ixleLorControllerProvider, deviceCapabilitiesProvider);
  }

  // Direct construction path for callers that already have all seven objects. Its argument list
  // must stay identical in type and order to the view model's constructor.
  public static AppShellControllerHolderViewModel newInstance(
      BackgroundValsaFenController controller, WatchProgressTracker watchProgressTracker,
      AppNotificationManager notificationManager, AuthRepository authRepository,
      DebugSettingsRepository debugSettingsRepository, IxleLorController ixleLorController,
      DeviceCapabilities deviceCapabilities) {
    return new AppShellControllerHolderViewModel(controller, watchProgressTracker, notificationManager, authRepository, debugSettingsRepository, ixleLorController, deviceCapabilities);
  }
}
