package com.tallera.util;

import com.tallera.data.api.TalleRaApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the api field on an existing ChatReplyReceiver, for instances the framework creates rather
 * than Dagger.
 */
public final class ChatReplyReceiver_MembersInjector implements MembersInjector<ChatReplyReceiver> {
  private final Provider<TalleRaApi> apiProvider;

  public ChatReplyReceiver_MembersInjector(Provider<TalleRaApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ChatReplyReceiver> create(Provider<TalleRaApi> apiProvider) {
    return new ChatReplyReceiver_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(ChatReplyReceiver instance) {
    // Fetches a fresh TalleRaApi from the provider on each call. Whether it is shared depends on
    // that provider's scope.
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(ChatReplyReceiver instance, TalleRaApi api) {
    // Direct field write, so the api field must stay non-private.
    instance.api = api;
  }
}
