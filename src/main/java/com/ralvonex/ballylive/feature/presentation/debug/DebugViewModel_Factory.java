/*
 * Builds DebugViewModel instances from a DebugSettingsRepository and a MixpanelManager. create
 * captures the two providers. Each get() pulls one value from each, settings repository first, and
 * forwards them to newInstance, which invokes the view model constructor. Providers are read per
 * call, so whether two view models share a repository or manager depends on how those types are
 * bound.
 */
package com.ralvonex.ballylive.feature.presentation.debug;

import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager;
import com.ralvonex.ballylive.feature.domain.repository.DebugSettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DebugViewModel_Factory implements Factory<DebugViewModel> {
  private final Provider<DebugSettingsRepository> debugSettingsRepositoryProvider;

  private final Provider<MixpanelManager> mixpanelManagerProvider;

  private DebugViewModel_Factory(
      Provider<DebugSettingsRepository> debugSettingsRepositoryProvider,
      Provider<MixpanelManager> mixpanelManagerProvider) {
    this.debugSettingsRepositoryProvider = debugSettingsRepositoryProvider;
    this.mixpanelManagerProvider = mixpanelManagerProvider;
  }

  @Override
  public DebugViewModel get() {
    return newInstance(debugSettingsRepositoryProvider.get(), mixpanelManagerProvider.get());
  }

  public static DebugViewModel_Factory create(
      Provider<DebugSettingsRepository> debugSettingsRepositoryProvider,
      Provider<MixpanelManager> mixpanelManagerProvider) {
    return new DebugViewModel_Factory(debugSettingsRepositoryProvider, mixpanelManagerProvider);
  }

  public static DebugViewModel newInstance(DebugSettingsRepository debugSettingsRepository,
      MixpanelManager mixpanelManager) {
    return new DebugViewModel(debugSettingsRepository, mixpanelManager);
  }
}
