/*
 * Wraps a single controller provider so Dagger can build IxleLorModalViewModel on demand. create()
 * is the only public way to obtain the factory.
 */
package com.ralvonex.ballylive.feature.presentation.ixlelor;

import com.ralvonex.ballylive.feature.ixlelor.IxleLorController;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds an IxleLorModalViewModel from the controller provider. Each get() call returns a new
 * view model.
 */
public final class IxleLorModalViewModel_Factory implements Factory<IxleLorModalViewModel> {
  private final Provider<IxleLorController> controllerProvider;

  private IxleLorModalViewModel_Factory(Provider<IxleLorController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  @Override
  public IxleLorModalViewModel get() {
    // The controller is fetched at call time, so the view model receives whatever the provider
    // yields at that moment. If the provider throws, no view model is built.
    return newInstance(controllerProvider.get());
  }

  public static IxleLorModalViewModel_Factory create(
      Provider<IxleLorController> controllerProvider) {
    return new IxleLorModalViewModel_Factory(controllerProvider);
  }

  /**
   * Builds the view model directly from a controller the caller already holds, with no provider
   * involved.
   */
  public static IxleLorModalViewModel newInstance(IxleLorController controller) {
    return new IxleLorModalViewModel(controller);
  }
}
