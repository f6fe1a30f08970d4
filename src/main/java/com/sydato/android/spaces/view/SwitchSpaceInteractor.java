package com.sydato.android.spaces.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.spaces.SpaceDownloadGroup;
import com.sydato.android.util.AccountUtil;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.util.NetworkUtil;

/**
 * Makes a space the current one: hands spaces that need SSO login to the SSO splash, logs the
 * user out when the new space does not share the current sign-on, downloads spaces not on the
 * device, then reports the switch to the listener.
 */
public class SwitchSpaceInteractor {

    /** Request code of the SSO splash when it is started from an activity. */
    public static final int SSO_LOGIN_REQUEST_CODE = 1031;

    public interface SwitchSpaceListener {
        void onSpaceSwitchComplete(String spaceUid);

        void onCancelSSOFlow();
    }

    private final Context context;
    private final SwitchSpaceListener listener;
    private final SpacesManager spacesManager = SpacesManager.get();

    public SwitchSpaceInteractor(Context context, SwitchSpaceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void switchSpace(Space space) {
        Space current = spacesManager.getCurrentSpace();
        if (spacesManager.isSsoLoginNeeded(current, space)) {
            startSsoLogin(space);
            return;
        }
        if (spacesManager.isSsoLogoutNeeded(current, space)) {
            AccountUtil.logout(context);
        }
        if (spacesManager.spaceExists(space.getUid())) {
            complete(space.getUid());
        } else {
            download(space.getUid());
        }
    }

    /**
     * The splash logs the user in, stores the space and makes it current; its result goes to the
     * activity that started it.
     */
    private void startSsoLogin(Space space) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.SSO_NO_INTERNET_TEXT)
                    .setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss())
                    .setOnDismissListener(dialog -> listener.onCancelSSOFlow())
                    .show();
            return;
        }
        Intent intent = SSOLoginSplashActivity.makeIntent(context, space.getUid());
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, SSO_LOGIN_REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void download(String spaceUid) {
        RxDownloader.getInstance().download()
                .addGroup(new SpaceDownloadGroup(spaceUid))
                .build()
                .subscribe(progress -> { },
                        error -> new AlertDialog.Builder(context)
                                .setMessage(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                                .setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss())
                                .show(),
                        () -> complete(spaceUid));
    }

    private void complete(String spaceUid) {
        spacesManager.setCurrentSpace(spaceUid);
        listener.onSpaceSwitchComplete(spaceUid);
    }
}
