/*
 * Builds PhotoCommentDetailViewModel objects from a MatchRepository and a UserRepository. create()
 * only wraps the two providers. get() resolves both, match repository first, and passes them to
 * newInstance(), the one place the constructor is called. Code that already holds both
 * repositories can call newInstance() directly.
 */
package com.tallera.ui.screen.comments;

import com.tallera.data.repository.MatchRepository;
import com.tallera.data.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotoCommentDetailViewModel_Factory implements Factory<PhotoCommentDetailViewModel> {
  private final Provider<MatchRepository> matchRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public PhotoCommentDetailViewModel_Factory(Provider<MatchRepository> matchRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.matchRepositoryProvider = matchRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public PhotoCommentDetailViewModel get() {
    // Each call builds a new view model; whether the repositories are shared depends on how the
    // providers are scoped.
    return newInstance(matchRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static PhotoCommentDetailViewModel_Factory create(
      Provider<MatchRepository> matchRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new PhotoCommentDetailViewModel_Factory(matchRepositoryProvider, userRepositoryProvider);
  }

  public static PhotoCommentDetailViewModel newInstance(MatchRepository matchRepository,
      UserRepository userRepository) {
    return new PhotoCommentDetailViewModel(matchRepository, userRepository);
  }
}
