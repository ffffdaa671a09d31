/*
 * Supplies BackgroundValsaFenController instances to Dagger. create() only wraps five providers
 * and calls none of them. Each get() then pulls one value from every provider and hands the five
 * to newInstance, which calls the controller's constructor. newInstance can also be called
 * directly with ready objects, which skips the providers entirely.
 */
package com.ralvonex.ballylive.feature.presentation.player;

import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger;
import com.ralvonex.ballylive.core.analytics.mux.MuxDataManager;
import com.ralvonex.ballylive.core.analytics.mux.WatchSessionIdManager;
import com.ralvonex.ballylive.feature.data.ads.AdRuntimeDataProvider;
import com.ralvonex.ballylive.feature.domain.repository.RemoteConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a BackgroundValsaFenController from five dependencies. The factory keeps no instance,
 * so sharing one controller depends on how the binding is scoped, not on this class.
 */
public final class BackgroundValsaFenController_Factory implements Factory<BackgroundValsaFenController> {
  /**
   * Each provider field is final and set once in the constructor, and none is checked for null, so
   * a null provider fails only when get() first calls it.
   */
  private final Provider<MuxDataManager> muxDataManagerProvider;

  private final Provider<AdRuntimeDataProvider> adRuntimeDataProvider;

  private final Provider<BallyDatadogLogger> diagnosticLoggerProvider;

  private final Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  private final Provider<WatchSessionIdManager> watchSessionIdManagerProvider;

  private BackgroundValsaFenController_Factory(
      Provider<MuxDataManager> muxDataManagerProvider,
      Provider<AdRuntimeDataProvider> adRuntimeDataProvider,
      Provider<BallyDatadogLogger> diagnosticLoggerProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider,
      Provider<WatchSessionIdManager> watchSessionIdManagerProvider) {
    this.muxDataManagerProvider = muxDataManagerProvider;
    this.adRuntimeDataProvider = adRuntimeDataProvider;
    this.diagnosticLoggerProvider = diagnosticLoggerProvider;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
    this.watchSessionIdManagerProvider = watchSessionIdManagerProvider;
  }

  /**
   * Java evaluates arguments left to right, so muxDataManagerProvider is asked first and
   * watchSessionIdManagerProvider last. If one provider throws, the later ones are never asked and
   * no controller is built.
   */
  @Override
  public BackgroundValsaFenController get() {
    return newInstance(muxDataManagerProvider.get(), adRuntimeDataProvider.get(), diagnosticLoggerProvider.get(), remoteConfigRepositoryProvider.get(), watchSessionIdManagerProvider.get());
  }

  /**
   * The constructor is private, so this is the only way to obtain a factory, and each call makes a
   * new one.
   */
  public static BackgroundValsaFenController_Factory create(
      Provider<MuxDataManager> muxDataManagerProvider,
      Provider<AdRuntimeDataProvider> adRuntimeDataProvider,
      Provider<BallyDatadogLogger> diagnosticLoggerProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider,
      Provider<WatchSessionIdManager> watchSessionIdManagerProvider) {
    return new BackgroundValsaFenController_Factory(muxDataManagerProvider, adRuntimeDataProvider, diagnosticLoggerProvider, remoteConfigRepositoryProvider, watchSessionIdManagerProvider);
  }

  /**
   * Each call builds a fresh controller from the given objects and passes any nulls through
   * unchecked.
   */
  public static BackgroundValsaFenController newInstance(MuxDataManager muxDataManager,
      AdRuntimeDataProvider adRuntimeDataProvider, BallyDatadogLogger diagnosticLogger,
      RemoteConfigRepository remoteConfigRepository,
      WatchSessionIdManager watchSessionIdManager) {
    return new BackgroundValsaFenController(muxDataManager, adRuntimeDataProvider, diagnosticLogger, remoteConfigRepository, watchSessionIdManager);
  }
}
