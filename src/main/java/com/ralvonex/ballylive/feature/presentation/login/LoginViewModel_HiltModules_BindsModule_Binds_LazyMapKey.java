/*
 * Supplies the fully qualified LoginViewModel name that serves as the string key for the
 * BindsModule map entry.
 */
package com.ralvonex.ballylive.feature.presentation.login;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.login.LoginViewModel";
}
