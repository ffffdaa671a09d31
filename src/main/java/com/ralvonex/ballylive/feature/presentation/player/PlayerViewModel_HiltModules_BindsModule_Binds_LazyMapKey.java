package com.ralvonex.ballylive.feature.presentation.player;

/**
 * A utility class to help refer to the keys of a multi-binding map from Java.
 *
 * @see com.ralvonex.ballylive.feature.presentation.player.PlayerViewModel
 */
public final class PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * This typed field keeps PlayerViewModel referenced, so shrinking does not strip it apart from
   * its string key.
   */
  static PlayerViewModel keepFieldType;

  /**
   * Must equal PlayerViewModel's fully qualified name exactly, or the map lookup misses.
   */
  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.player.PlayerViewModel";
}
