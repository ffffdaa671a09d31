/*
 * Builds a WatchProgressTracker from a report use case, an auth repository, a
 * BackgroundValsaFenController and a CoroutineScope. get() asks the four providers in that order
 * and passes the values to newInstance, so each call produces a new tracker.
 */
package com.ralvonex.ballylive.feature.presentation.player;

import com.ralvonex.ballylive.feature.domain.repository.AuthRepository;
import com.ralvonex.ballylive.feature.domain.usecase.ReportProgramWatchUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class WatchProgressTracker_Factory implements Factory<WatchProgressTracker> {
  private final Provider<ReportProgramWatchUseCase> reportProgramWatchProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * This provider is pulled on each get(), so every tracker receives whatever it returns. If the
   * binding behind it is unscoped and uses BackgroundValsaFenController_Factory, each tracker gets
   * its own new controller.
   */
  private final Provider<BackgroundValsaFenController> bgControllerProvider;

  /**
   * The scope is taken from a provider like the other dependencies. This factory does not create,
   * cancel or own it, so its lifetime is set wherever the bound scope is made.
   */
  private final Provider<CoroutineScope> appScopeProvider;

  private WatchProgressTracker_Factory(
      Provider<ReportProgramWatchUseCase> reportProgramWatchProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<BackgroundValsaFenController> bgControllerProvider,
      Provider<CoroutineScope> appScopeProvider) {
    this.reportProgramWatchProvider = reportProgramWatchProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.bgControllerProvider = bgControllerProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public WatchProgressTracker get() {
    return newInstance(reportProgramWatchProvider.get(), authRepositoryProvider.get(), bgControllerProvider.get(), appScopeProvider.get());
  }

  public static WatchProgressTracker_Factory create(
      Provider<ReportProgramWatchUseCase> reportProgramWatchProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<BackgroundValsaFenController> bgControllerProvider,
      Provider<CoroutineScope> appScopeProvider) {
    return new WatchProgressTracker_Factory(reportProgramWatchProvider, authRepositoryProvider, bgControllerProvider, appScopeProvider);
  }

  public static WatchProgressTracker newInstance(ReportProgramWatchUseCase reportProgramWatch,
      AuthRepository authRepository, BackgroundValsaFenController bgController,
      CoroutineScope appScope) {
    return new WatchProgressTracker(reportProgramWatch, authRepository, bgController, appScope);
  }
}
