/*
 * Supplies the fully qualified MilbZoneViewModel name that serves as the string key for the
 * BindsModule map entry.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone;

public final class MilbZoneViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MilbZoneViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneViewModel";
}
