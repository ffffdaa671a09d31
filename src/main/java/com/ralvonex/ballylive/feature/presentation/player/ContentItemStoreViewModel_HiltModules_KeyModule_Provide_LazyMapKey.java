package com.ralvonex.ballylive.feature.presentation.player;

/**
 * A utility class to help refer to the keys of a multi-binding map from Java.
 *
 * @see com.ralvonex.ballylive.feature.presentation.player.ContentItemStoreViewModel
 */
public final class ContentItemStoreViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This typed field keeps the view model class referenced, so shrinking keeps it alongside
   * lazyClassKeyName.
   */
  static ContentItemStoreViewModel keepFieldType;

  /**
   * Must stay identical to the view model's fully qualified name, or the key no longer matches.
   */
  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.player.ContentItemStoreViewModel";
}
