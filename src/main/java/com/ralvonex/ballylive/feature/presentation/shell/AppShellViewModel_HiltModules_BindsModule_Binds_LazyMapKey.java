/*
 * Stores AppShellViewModel's fully qualified name as the string form of BindsModule's map key. It
 * must track any rename or package move of the class.
 */
package com.ralvonex.ballylive.feature.presentation.shell;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppShellViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.shell.AppShellViewModel";

  static AppShellViewModel keepFieldType;
}
