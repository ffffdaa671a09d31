/*
 * Supplies the fully qualified DeepLinkViewModel name that serves as the string key for the
 * BindsModule map entry.
 */
package com.ralvonex.ballylive.feature.presentation.navigation;

public final class DeepLinkViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DeepLinkViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.navigation.DeepLinkViewModel";
}
