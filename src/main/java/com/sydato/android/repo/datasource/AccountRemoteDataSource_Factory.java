/*
 * Wraps an AccountApi provider and returns a new AccountRemoteDataSource around the API it yields
 * on each get call.
 */
package com.sydato.android.repo.datasource;

import com.sydato.android.rest.api.AccountApi;

import javax.inject.Provider;

public final class AccountRemoteDataSource_Factory implements Provider<AccountRemoteDataSource> {
  private final Provider<AccountApi> apiProvider;

  public AccountRemoteDataSource_Factory(Provider<AccountApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public AccountRemoteDataSource get() {
    return newInstance(apiProvider.get());
  }

  public static AccountRemoteDataSource_Factory create(Provider<AccountApi> apiProvider) {
    return new AccountRemoteDataSource_Factory(apiProvider);
  }

  /**
   * Direct construction for callers that already hold an AccountApi; get delegates here.
   */
  public static AccountRemoteDataSource newInstance(AccountApi api) {
    return new AccountRemoteDataSource(api);
  }
}
