/*
 * Fills MainActivity's backgroundPlayerController field. create wraps a provider of
 * BackgroundValsaFenController. injectMembers pulls one value from that provider and hands it to
 * the static setter, which writes the field directly. Because the value is assigned to a field
 * rather than passed to a constructor, the activity holds it only after injectMembers has run.
 */
package com.ralvonex.ballylive.feature.presentation.navigation;

import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<BackgroundValsaFenController> backgroundPlayerControllerProvider;

  private MainActivity_MembersInjector(
      Provider<BackgroundValsaFenController> backgroundPlayerControllerProvider) {
    this.backgroundPlayerControllerProvider = backgroundPlayerControllerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<BackgroundValsaFenController> backgroundPlayerControllerProvider) {
    return new MainActivity_MembersInjector(backgroundPlayerControllerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call reads the provider again. Injecting the same activity twice may therefore replace
    // the field with a different object, depending on how the provider is bound.
    injectBackgroundPlayerController(instance, backgroundPlayerControllerProvider.get());
  }

  public static void injectBackgroundPlayerController(MainActivity instance,
      BackgroundValsaFenController backgroundPlayerController) {
    // A plain field write. The field must be visible from this package for this assignment to
    // compile, so it cannot be private.
    instance.backgroundPlayerController = backgroundPlayerController;
  }
}
