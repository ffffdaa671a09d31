/*
 * Records the DebugViewModel class name as the string key for the BindsModule map entry.
 */
package com.ralvonex.ballylive.feature.presentation.debug;

public final class DebugViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DebugViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.debug.DebugViewModel";
}
