/*
 * Builds a MessagesRemoteDataSource from a Context and an I/O CoroutineDispatcher, each fetched
 * from its own provider when get is called.
 */
package com.sydato.android.repo;

import kotlinx.coroutines.CoroutineDispatcher;

import android.content.Context;

import javax.inject.Provider;

public final class MessagesRemoteDataSource_Factory implements Provider<MessagesRemoteDataSource> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public MessagesRemoteDataSource_Factory(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  /**
   * Providers are queried in constructor order, context first and then dispatcher; each call
   * yields a new object.
   */
  @Override
  public MessagesRemoteDataSource get() {
    return newInstance(contextProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Static counterpart of the constructor; it keeps the providers without calling them yet.
   */
  public static MessagesRemoteDataSource_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new MessagesRemoteDataSource_Factory(contextProvider, ioDispatcherProvider);
  }

  public static MessagesRemoteDataSource newInstance(Context context, CoroutineDispatcher ioDispatcher) {
    return new MessagesRemoteDataSource(context, ioDispatcher);
  }
}
