/*
 * Supplies TransactionRepository from the TalleRaApi alone: get() reads the API provider and
 * passes it to provideTransactionRepository, which delegates to AppModule.INSTANCE.
 */
package com.tallera.di;

import com.tallera.data.api.TalleRaApi;
import com.tallera.data.repository.TransactionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideTransactionRepositoryFactory implements Factory<TransactionRepository> {
  private final Provider<TalleRaApi> apiProvider;

  public AppModule_ProvideTransactionRepositoryFactory(Provider<TalleRaApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public TransactionRepository get() {
    return provideTransactionRepository(apiProvider.get());
  }

  // Stores the provider, and the API is not requested until get().
  public static AppModule_ProvideTransactionRepositoryFactory create(
      Provider<TalleRaApi> apiProvider) {
    return new AppModule_ProvideTransactionRepositoryFactory(apiProvider);
  }

  public static TransactionRepository provideTransactionRepository(TalleRaApi api) {
    // A null from the module method is turned into a NullPointerException here, so injection never
    // receives a missing repository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTransactionRepository(api));
  }
}
