/*
 * get() boxes the boolean from the key module's provide, and create() always returns the same
 * stateless factory, so every caller shares one instance.
 */
package com.ralvonex.ballylive.feature.presentation.shell;

import dagger.internal.Factory;

public final class AppShellViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppShellViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppShellViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The instance is built only when create() first loads this holder class.
   */
  private static final class InstanceHolder {
    static final AppShellViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppShellViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
