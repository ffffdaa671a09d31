/*
 * Supplies the fully qualified DeepLinkViewModel name that serves as the string key for the
 * KeyModule map entry.
 */
package com.ralvonex.ballylive.feature.presentation.navigation;

public final class DeepLinkViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DeepLinkViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.navigation.DeepLinkViewModel";
}
