/*
 * Provides KeyModule's Boolean flag for AppShellControllerHolderViewModel through one stateless,
 * shared Factory. get returns the boxed result of provide, which is always true.
 */
package com.ralvonex.ballylive.feature.presentation.shell;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppShellControllerHolderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppShellControllerHolderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppShellControllerHolderViewModel_HiltModules.KeyModule.provide();
  }

  // INSTANCE is created lazily on the first create call. Java's class-initialization rules
  // guarantee that only one instance is built even under concurrent first access.
  private static final class InstanceHolder {
    static final AppShellControllerHolderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppShellControllerHolderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
