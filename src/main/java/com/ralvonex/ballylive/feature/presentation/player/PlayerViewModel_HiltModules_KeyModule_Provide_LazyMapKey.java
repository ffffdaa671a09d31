package com.ralvonex.ballylive.feature.presentation.player;

/**
 * A utility class to help refer to the keys of a multi-binding map from Java.
 *
 * @see com.ralvonex.ballylive.feature.presentation.player.PlayerViewModel
 */
public final class PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This typed field keeps PlayerViewModel referenced, so shrinking leaves it matched to
   * lazyClassKeyName.
   */
  static PlayerViewModel keepFieldType;

  /**
   * Must match PlayerViewModel's fully qualified name exactly. A rename without it breaks the key.
   */
  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.player.PlayerViewModel";
}
