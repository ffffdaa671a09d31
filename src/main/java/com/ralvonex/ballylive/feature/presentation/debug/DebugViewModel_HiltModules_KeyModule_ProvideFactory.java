/*
 * Supplies a Boolean through Dagger's Factory interface with no state of its own: get() and the
 * static provide() both hand back whatever DebugViewModel_HiltModules.KeyModule.provide() returns.
 */
package com.ralvonex.ballylive.feature.presentation.debug;

import dagger.internal.Factory;

public final class DebugViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DebugViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the one shared instance, which the JVM builds on first access to
    // InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DebugViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DebugViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DebugViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
