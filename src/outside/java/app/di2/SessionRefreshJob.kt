package app.di2

import androidx.datastore.preferences.core.edit

import app.content.LoggedOut
import app.data.AuthRepositoryImpl
import app.entry.AppEntryPoint
import app.prefs.AppPreferences
import app.prefs.dataStore

import kotlinx.coroutines.flow.first

// Records the logout time once, when the user is logged out and no time is stored yet.
suspend fun refreshSession(entryPoint: AppEntryPoint) {
    // Only the first emitted auth state is checked, and any state other than LoggedOut stops here.
    if ((((entryPoint as AppInitState).authRepository.get()) as AuthRepositoryImpl).authState.first() !is LoggedOut) return
    // A nonzero stored timestamp is kept, so later calls never overwrite it.
    if (((entryPoint as AppInitState).appPreferences.get() as AppPreferences).logoutTimestamp.first() != 0L) return
    val preferences = (entryPoint as AppInitState).appPreferences.get() as AppPreferences
    val now = System.currentTimeMillis()
    preferences.context.dataStore.edit { it[AppPreferences.LOGOUT_TIMESTAMP] = now }
}
