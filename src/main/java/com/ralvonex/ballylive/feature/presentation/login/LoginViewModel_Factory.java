/*
 * Builds LoginViewModel objects for Dagger. create wraps the two dependency providers. Each get
 * call then pulls one value from each provider and passes them to newInstance, which calls the
 * constructor. newInstance can also be called directly with objects that are already resolved,
 * which skips the providers.
 */
package com.ralvonex.ballylive.feature.presentation.login;

import com.ralvonex.ballylive.core.analytics.AnalyticsTracker;
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * Private, so instances come only from create, which passes the providers through unchanged.
   */
  private LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public LoginViewModel get() {
    // Providers are read in constructor order: auth repository first, then analytics tracker.
    // Because newInstance uses new, each call returns a distinct view model.
    return newInstance(authRepositoryProvider.get(), analyticsTrackerProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, analyticsTrackerProvider);
  }

  public static LoginViewModel newInstance(AuthRepository authRepository,
      AnalyticsTracker analyticsTracker) {
    return new LoginViewModel(authRepository, analyticsTracker);
  }
}
