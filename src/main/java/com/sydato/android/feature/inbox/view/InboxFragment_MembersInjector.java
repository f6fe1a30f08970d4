/*
 * Sets InboxFragment's messagesRepo field from a provider, as a MembersInjector that a component
 * can apply to a fragment that already exists.
 */
package com.sydato.android.feature.inbox.view;

import com.sydato.android.repo.MessagesRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "java:S3740",
    "java:S6207",
    "java:S5169"
})
public final class InboxFragment_MembersInjector implements MembersInjector<InboxFragment> {
  private final Provider<MessagesRepo> messagesRepoProvider;

  public InboxFragment_MembersInjector(Provider<MessagesRepo> messagesRepoProvider) {
    this.messagesRepoProvider = messagesRepoProvider;
  }

  public static MembersInjector<InboxFragment> create(Provider<MessagesRepo> messagesRepoProvider) {
    return new InboxFragment_MembersInjector(messagesRepoProvider);
  }

  @Override
  public void injectMembers(InboxFragment instance) {
    // The repo is asked of the provider at each injection, not when this injector is built.
    injectMessagesRepo(instance, messagesRepoProvider.get());
  }

  // Static so it needs no injector instance; it writes the public backing field of the Kotlin
  // lateinit property.
  public static void injectMessagesRepo(InboxFragment instance, MessagesRepo messagesRepo) {
    instance.messagesRepo = messagesRepo;
  }
}
