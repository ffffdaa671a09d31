/*
 * Supplies the fully qualified MilbZoneViewModel name that serves as the string key for the
 * KeyModule map entry.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone;

public final class MilbZoneViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MilbZoneViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneViewModel";
}
