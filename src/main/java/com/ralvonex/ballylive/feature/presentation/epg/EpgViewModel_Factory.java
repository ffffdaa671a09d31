/*
 * Supplies EpgViewModel instances to Dagger. The private constructor stores four dependency
 * providers, and create() is the only way to obtain the factory. Each get() pulls one value from
 * every provider and passes the values to newInstance, which calls the EpgViewModel constructor.
 * Callers that already hold the four dependencies can call newInstance directly and skip the
 * providers.
 */
package com.ralvonex.ballylive.feature.presentation.epg;

import com.ralvonex.ballylive.core.analytics.AnalyticsTracker;
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository;
import com.ralvonex.ballylive.feature.domain.repository.EpgRepository;
import com.ralvonex.ballylive.feature.domain.usecase.ObserveSavedProgramIdsUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EpgViewModel_Factory implements Factory<EpgViewModel> {
  /**
   * The fields hold providers rather than their values, so no dependency is requested until get()
   * runs.
   */
  private final Provider<EpgRepository> repositoryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private EpgViewModel_Factory(Provider<EpgRepository> repositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.observeSavedProgramIdsProvider = observeSavedProgramIdsProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public EpgViewModel get() {
    // Java evaluates arguments left to right, so the providers are asked in declared order. If any
    // provider throws, construction stops and the later providers are never queried.
    return newInstance(repositoryProvider.get(), analyticsTrackerProvider.get(), observeSavedProgramIdsProvider.get(), authRepositoryProvider.get());
  }

  public static EpgViewModel_Factory create(Provider<EpgRepository> repositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new EpgViewModel_Factory(repositoryProvider, analyticsTrackerProvider, observeSavedProgramIdsProvider, authRepositoryProvider);
  }

  public static EpgViewModel newInstance(EpgRepository repository, AnalyticsTracker analyticsTracker,
      ObserveSavedProgramIdsUseCase observeSavedProgramIds, AuthRepository authRepository) {
    return new EpgViewModel(repository, analyticsTracker, observeSavedProgramIds, authRepository);
  }
}
