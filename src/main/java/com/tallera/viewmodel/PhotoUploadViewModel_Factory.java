/*
 * Builds PhotoUploadViewModel instances for Dagger from a UserRepository provider. get() fetches a
 * repository on every call and passes it to newInstance(), which invokes the constructor. create()
 * and the constructor only store the provider, so no repository is requested until get() runs.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotoUploadViewModel_Factory implements Factory<PhotoUploadViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  public PhotoUploadViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public PhotoUploadViewModel get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static PhotoUploadViewModel_Factory create(Provider<UserRepository> userRepositoryProvider) {
    return new PhotoUploadViewModel_Factory(userRepositoryProvider);
  }

  public static PhotoUploadViewModel newInstance(UserRepository userRepository) {
    return new PhotoUploadViewModel(userRepository);
  }
}
