package com.tallera.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's one preferences file; SessionManager keeps the session in it. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "tallera_session")
