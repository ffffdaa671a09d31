/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean. create always returns one shared
 * instance from a nested holder class, and get boxes the true value that provide returns.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone;

import dagger.internal.Factory;

public final class MilbZoneViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MilbZoneViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MilbZoneViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder class on first access, so INSTANCE is built once, on the first
   * create call. Concurrent callers see that single object.
   */
  private static final class InstanceHolder {
    static final MilbZoneViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MilbZoneViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
