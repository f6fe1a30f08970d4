/*
 * Builds the fixed list of launchers offered for an app URI, creating a new instance of each on
 * every call from the given URI and, where a launcher needs it, the context.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;

import com.sydato.android.schedule.adhoc.util.CreateMeetingUriLauncher;
import com.sydato.chat.util.ChatUriLauncher;
import com.sydato.util.router.UriLauncher;

public class AppLauncherProvider implements UriLauncher.LauncherProvider {

    @Override
    public UriLauncher[] getLaunchers(String uri, Context context) {
        // The array holds eighteen launchers; those that need a context get it here, and
        // AppUriLauncher comes from its static get rather than a constructor.
        return new UriLauncher[] {
                new ModuleUriLauncher(context, uri),
                new SpaceUriLauncher(context, uri),
                new HomeUriLauncher(context, uri),
                new ProfileUriLauncher(uri),
                new SignInUriLauncher(context, uri),
                AppUriLauncher.get(context, uri),
                new ScannerUriLauncher(uri),
                new RedeemUriLauncher(uri),
                new OAuthUriLauncher(uri),
                new ActionUriLauncher(context, uri),
                new ExternalUriLauncher(uri),
                new HttpUriLauncher(uri),
                new DefaultExternalUriLauncher(uri),
                new AgreementSplashUriLauncher(uri),
                new PasswordSplashUriLauncher(uri),
                new SettingsUriLauncher(uri),
                new ChatUriLauncher(uri),
                new CreateMeetingUriLauncher(uri)
        };
    }
}
