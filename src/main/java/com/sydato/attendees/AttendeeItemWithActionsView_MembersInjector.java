/*
 * Dagger members injector for AttendeeItemWithActionsView. It holds a Provider, and in
 * injectMembers it asks the Provider for a CurrentGuideManager and assigns it through the static
 * injectCurrentGuideManager. The static method writes the field directly, which works because the
 * field is package-private and both classes share a package.
 */
package com.sydato.attendees;

import com.sydato.persistence.managers.CurrentGuideManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttendeeItemWithActionsView_MembersInjector implements MembersInjector<AttendeeItemWithActionsView> {
  private final Provider<CurrentGuideManager> currentGuideManagerProvider;

  public AttendeeItemWithActionsView_MembersInjector(
      Provider<CurrentGuideManager> currentGuideManagerProvider) {
    this.currentGuideManagerProvider = currentGuideManagerProvider;
  }

  public static MembersInjector<AttendeeItemWithActionsView> create(
      Provider<CurrentGuideManager> currentGuideManagerProvider) {
    return new AttendeeItemWithActionsView_MembersInjector(currentGuideManagerProvider);
  }

  @Override
  public void injectMembers(AttendeeItemWithActionsView instance) {
    // get() is called on each injection, so the Provider decides whether instances are shared.
    injectCurrentGuideManager(instance, currentGuideManagerProvider.get());
  }

  public static void injectCurrentGuideManager(AttendeeItemWithActionsView instance,
      CurrentGuideManager currentGuideManager) {
    instance.currentGuideManager = currentGuideManager;
  }
}
