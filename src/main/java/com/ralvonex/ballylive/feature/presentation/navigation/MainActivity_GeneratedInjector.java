/*
 * Declares the single method through which a MainActivity receives its injected members.
 */
package com.ralvonex.ballylive.feature.presentation.navigation;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
