/*
 * Holds the class-name string used as KeyModule's map key for AppShellControllerHolderViewModel.
 * It must equal that class's fully qualified name.
 */
package com.ralvonex.ballylive.feature.presentation.shell;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppShellControllerHolderViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.ralvonex.ballylive.feature.presentation.shell.AppShellControllerHolderViewModel";

  static AppShellControllerHolderViewModel keepFieldType;
}
