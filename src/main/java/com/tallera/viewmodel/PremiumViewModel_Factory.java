/*
 * Builds PremiumViewModel instances for Dagger from a UserRepository provider. The constructor and
 * create() keep the provider, and get() fetches a repository from it on each call and passes it to
 * newInstance(), which calls the view model constructor directly.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PremiumViewModel_Factory implements Factory<PremiumViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  public PremiumViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public PremiumViewModel get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static PremiumViewModel_Factory create(Provider<UserRepository> userRepositoryProvider) {
    return new PremiumViewModel_Factory(userRepositoryProvider);
  }

  public static PremiumViewModel newInstance(UserRepository userRepository) {
    return new PremiumViewModel(userRepository);
  }
}
