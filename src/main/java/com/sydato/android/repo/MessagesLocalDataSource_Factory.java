/*
 * Provides a new MessagesLocalDataSource on each get call, wrapping whatever MessageDao the stored
 * provider yields at that moment.
 */
package com.sydato.android.repo;

import com.sydato.persistence.MessageDao;

import javax.inject.Provider;

public final class MessagesLocalDataSource_Factory implements Provider<MessagesLocalDataSource> {
  private final Provider<MessageDao> messageDaoProvider;

  public MessagesLocalDataSource_Factory(Provider<MessageDao> messageDaoProvider) {
    this.messageDaoProvider = messageDaoProvider;
  }

  @Override
  public MessagesLocalDataSource get() {
    return newInstance(messageDaoProvider.get());
  }

  public static MessagesLocalDataSource_Factory create(
      Provider<MessageDao> messageDaoProvider) {
    return new MessagesLocalDataSource_Factory(messageDaoProvider);
  }

  /**
   * Used by get; callers that already hold a MessageDao can construct one without a provider.
   */
  public static MessagesLocalDataSource newInstance(MessageDao messageDao) {
    return new MessagesLocalDataSource(messageDao);
  }
}
