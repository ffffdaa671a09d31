package com.ralvonex.ballylive.feature.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per process for "debug_settings"; never open that file through
 * another instance.
 */
private val Context.debugDataStore: DataStore<Preferences> by preferencesDataStore(name = "debug_settings")
