package com.tallera.viewmodel;

import com.tallera.data.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds OnboardingViewModel from a single user repository provider.
 */
public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  public OnboardingViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // The repository is fetched from the provider on every get(), so its binding's scope, not this
    // factory, decides whether instances are shared.
    return newInstance(userRepositoryProvider.get());
  }

  public static OnboardingViewModel_Factory create(Provider<UserRepository> userRepositoryProvider) {
    return new OnboardingViewModel_Factory(userRepositoryProvider);
  }

  public static OnboardingViewModel newInstance(UserRepository userRepository) {
    return new OnboardingViewModel(userRepository);
  }
}
