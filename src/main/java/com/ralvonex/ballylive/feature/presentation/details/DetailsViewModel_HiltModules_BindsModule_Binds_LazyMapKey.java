/*
 * Records the DetailsViewModel class name as the string key for the BindsModule map entry.
 */
package com.ralvonex.ballylive.feature.presentation.details;

public final class DetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DetailsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.details.DetailsViewModel";
}
