/*
 * Sets the publicProfileLauncher field of a SuggestedConnectionRowView. injectMembers takes a
 * value from the stored provider on each call and hands it to the static
 * injectPublicProfileLauncher, which can also be called directly with a ready instance.
 */
package com.sydato.attendees.suggestedconnections;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SuggestedConnectionRowView_MembersInjector implements MembersInjector<SuggestedConnectionRowView> {
    private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

    public SuggestedConnectionRowView_MembersInjector(
            Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
        this.publicProfileLauncherProvider = publicProfileLauncherProvider;
    }

    public static MembersInjector<SuggestedConnectionRowView> create(
            Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
        return new SuggestedConnectionRowView_MembersInjector(publicProfileLauncherProvider);
    }

    @Override
    public void injectMembers(SuggestedConnectionRowView instance) {
        // The provider is queried at injection time, not at construction, so each injected view
        // gets whatever the provider yields at that moment.
        injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
    }

    public static void injectPublicProfileLauncher(SuggestedConnectionRowView instance,
                                                   PublicProfileLauncher publicProfileLauncher) {
        instance.publicProfileLauncher = publicProfileLauncher;
    }
}
