/*
 * Wraps EpgViewModel_HiltModules.KeyModule.provide() as a Dagger Factory of Boolean; create()
 * hands out a single shared instance, and get() simply forwards to provide().
 */
package com.ralvonex.ballylive.feature.presentation.epg;

import dagger.internal.Factory;

public final class EpgViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EpgViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EpgViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM initializes INSTANCE once, lazily, when create() first touches this
   * class.
   */
  private static final class InstanceHolder {
    static final EpgViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EpgViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
