package com.ralvonex.ballylive.feature.presentation.player;

/**
 * A utility class to help refer to the keys of a multi-binding map from Java.
 *
 * @see com.ralvonex.ballylive.feature.presentation.player.ContentItemStoreViewModel
 */
public final class ContentItemStoreViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * This typed field keeps a reference to the view model class, so code shrinking keeps it
   * alongside its string key.
   */
  static ContentItemStoreViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name exactly. A class rename without this string
   * makes the map lookup miss.
   */
  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.player.ContentItemStoreViewModel";
}
