/*
 * Builds TransactionHistoryViewModel instances for Dagger from a single TransactionRepository
 * provider. get() resolves the provider and passes the repository to newInstance, which calls the
 * constructor. create wraps a provider in a new factory, and newInstance serves callers that
 * already hold a repository.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.TransactionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionHistoryViewModel_Factory implements Factory<TransactionHistoryViewModel> {
  private final Provider<TransactionRepository> transactionRepositoryProvider;

  public TransactionHistoryViewModel_Factory(
      Provider<TransactionRepository> transactionRepositoryProvider) {
    this.transactionRepositoryProvider = transactionRepositoryProvider;
  }

  @Override
  public TransactionHistoryViewModel get() {
    // The provider is resolved on every call, so each view model receives whatever instance the
    // provider supplies at that moment.
    return newInstance(transactionRepositoryProvider.get());
  }

  public static TransactionHistoryViewModel_Factory create(
      Provider<TransactionRepository> transactionRepositoryProvider) {
    return new TransactionHistoryViewModel_Factory(transactionRepositoryProvider);
  }

  public static TransactionHistoryViewModel newInstance(TransactionRepository transactionRepository) {
    return new TransactionHistoryViewModel(transactionRepository);
  }
}
