/*
 * Supplies the string key for BindsModule's map entry, which must equal IxleLorModalViewModel's
 * full class name.
 */
package com.ralvonex.ballylive.feature.presentation.ixlelor;

public final class IxleLorModalViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static IxleLorModalViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.ixlelor.IxleLorModalViewModel";
}
