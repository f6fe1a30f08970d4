/*
 * Supplies AccountRepo instances through the javax.inject Provider interface. It takes a Context,
 * an AccountRemoteDataSource and a CoroutineDispatcher from three stored providers and passes them
 * to the AccountRepo constructor.
 */
package com.sydato.android.repo;

import kotlinx.coroutines.CoroutineDispatcher;

import android.content.Context;

import com.sydato.android.repo.datasource.AccountRemoteDataSource;

import javax.inject.Provider;

public final class AccountRepo_Factory implements Provider<AccountRepo> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountRemoteDataSource> accountRemoteDataSourceProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public AccountRepo_Factory(Provider<Context> contextProvider,
      Provider<AccountRemoteDataSource> accountRemoteDataSourceProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.accountRemoteDataSourceProvider = accountRemoteDataSourceProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  /**
   * Each call asks every provider again and builds a new AccountRepo; whether dependencies are
   * shared depends on what those providers return.
   */
  @Override
  public AccountRepo get() {
    return newInstance(contextProvider.get(), accountRemoteDataSourceProvider.get(), ioDispatcherProvider.get());
  }

  public static AccountRepo_Factory create(Provider<Context> contextProvider,
      Provider<AccountRemoteDataSource> accountRemoteDataSourceProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new AccountRepo_Factory(contextProvider, accountRemoteDataSourceProvider, ioDispatcherProvider);
  }

  /**
   * Builds the repository straight from dependencies that are already resolved; get funnels
   * through here.
   */
  public static AccountRepo newInstance(Context context,
      AccountRemoteDataSource accountRemoteDataSource, CoroutineDispatcher ioDispatcher) {
    return new AccountRepo(context, accountRemoteDataSource, ioDispatcher);
  }
}
