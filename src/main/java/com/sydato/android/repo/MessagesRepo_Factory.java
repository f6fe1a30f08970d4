/*
 * Creates MessagesRepo instances from a local data source, a remote data source and a
 * CoroutineDispatcher, each drawn from a stored provider. The constructor and create only keep the
 * providers, so nothing is fetched until get runs.
 */
package com.sydato.android.repo;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class MessagesRepo_Factory implements Provider<MessagesRepo> {
  private final Provider<MessagesLocalDataSource> messagesLocalDataSourceProvider;

  private final Provider<MessagesRemoteDataSource> messagesRemoteDataSourceProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public MessagesRepo_Factory(Provider<MessagesLocalDataSource> messagesLocalDataSourceProvider,
      Provider<MessagesRemoteDataSource> messagesRemoteDataSourceProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.messagesLocalDataSourceProvider = messagesLocalDataSourceProvider;
    this.messagesRemoteDataSourceProvider = messagesRemoteDataSourceProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  /**
   * Every call yields a fresh MessagesRepo; whether the two data sources are shared between repos
   * depends on what their providers return.
   */
  @Override
  public MessagesRepo get() {
    return newInstance(messagesLocalDataSourceProvider.get(), messagesRemoteDataSourceProvider.get(), ioDispatcherProvider.get());
  }

  public static MessagesRepo_Factory create(
      Provider<MessagesLocalDataSource> messagesLocalDataSourceProvider,
      Provider<MessagesRemoteDataSource> messagesRemoteDataSourceProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new MessagesRepo_Factory(messagesLocalDataSourceProvider, messagesRemoteDataSourceProvider, ioDispatcherProvider);
  }

  /**
   * Arguments map one to one onto the MessagesRepo constructor, local before remote.
   */
  public static MessagesRepo newInstance(MessagesLocalDataSource messagesLocalDataSource,
      MessagesRemoteDataSource messagesRemoteDataSource, CoroutineDispatcher ioDispatcher) {
    return new MessagesRepo(messagesLocalDataSource, messagesRemoteDataSource, ioDispatcher);
  }
}
