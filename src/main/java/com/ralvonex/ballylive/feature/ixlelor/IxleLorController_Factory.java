/*
 * Makes IxleLorController objects from two providers: one gives an IxleLorConfig, and one gives
 * the CoroutineScope the controller receives as its app scope. create stores the providers. get()
 * reads the config first and the scope second, and newInstance runs the controller constructor
 * with them in that order.
 */
package com.ralvonex.ballylive.feature.ixlelor;

import com.ralvonex.ballylive.feature.domain.model.IxleLorConfig;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Each get() returns a separate IxleLorController, built from whatever config and CoroutineScope
 * the providers return at that moment.
 */
public final class IxleLorController_Factory implements Factory<IxleLorController> {
  private final Provider<IxleLorConfig> configProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  private IxleLorController_Factory(Provider<IxleLorConfig> configProvider,
      Provider<CoroutineScope> appScopeProvider) {
    this.configProvider = configProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public IxleLorController get() {
    return newInstance(configProvider.get(), appScopeProvider.get());
  }

  public static IxleLorController_Factory create(Provider<IxleLorConfig> configProvider,
      Provider<CoroutineScope> appScopeProvider) {
    return new IxleLorController_Factory(configProvider, appScopeProvider);
  }

  /**
   * Lets callers pass a config and scope they already hold, without going through the providers.
   */
  public static IxleLorController newInstance(IxleLorConfig config, CoroutineScope appScope) {
    return new IxleLorController(config, appScope);
  }
}
