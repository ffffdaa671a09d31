package com.ralvonex.ballylive;

public interface TvApp_GeneratedInjector {
  /**
   * Fills the injected members of the application object, which the platform creates.
   */
  void injectTvApp(TvApp tvApp);
}
