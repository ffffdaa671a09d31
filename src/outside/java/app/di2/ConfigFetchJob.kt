/*
 * Suspends until the preferences' config flow emits, then returns that first value.
 */
package app.di2

import app.prefs.AppPreferences

import kotlinx.coroutines.flow.first

suspend fun fetchConfig(preferences: AppPreferences) = preferences.config.first()
