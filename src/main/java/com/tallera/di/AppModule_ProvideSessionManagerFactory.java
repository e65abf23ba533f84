/*
 * Supplies SessionManager from a Preferences DataStore: get() reads the DataStore provider and
 * passes it to provideSessionManager, which delegates to AppModule.INSTANCE and throws a
 * NullPointerException if the module returns null.
 */
package com.tallera.di;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.tallera.util.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideSessionManagerFactory implements Factory<SessionManager> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public AppModule_ProvideSessionManagerFactory(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public SessionManager get() {
    // Every call reaches the module again and this factory keeps no SessionManager, so sharing one
    // across repositories relies on the provider scope around it.
    return provideSessionManager(dataStoreProvider.get());
  }

  public static AppModule_ProvideSessionManagerFactory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new AppModule_ProvideSessionManagerFactory(dataStoreProvider);
  }

  public static SessionManager provideSessionManager(DataStore<Preferences> dataStore) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSessionManager(dataStore));
  }
}
