package com.sydato.persistence.spaces.update;

import androidx.annotation.NonNull;

import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the latest version of a space. A version that differs from the stored one
 * replaces it in the {@link SpacesManager} before the listener hears of it. The listener always
 * hears exactly once per check: a failed request counts as "not updated", so callers that wait
 * for the check (such as the launch screen) go on offline.
 */
public class SpaceUpdater {

    /**
     * The version of the stored space format; spaces stored in an older one are always replaced.
     * The same value is stamped on spaces downloaded in full.
     */
    private static final int SCHEMA_VERSION = 5;

    private final SpacesApi api;
    private final SpaceUpdateListener listener;

    private static final String TAG = "SpaceUpdater";

    /**
     * Where the outcome of each check is logged; null logs nothing.
     */
    private DebugLogger logger;

    public SpaceUpdater(SpacesApi api, SpaceUpdateListener listener) {
        this.api = api;
        this.listener = listener;
    }

    /**
     * An updater that logs the outcome of each check (updated, unchanged, or why it failed).
     */
    public SpaceUpdater(SpacesApi api, SpaceUpdateListener listener, DebugLogger logger) {
        this(api, listener);
        this.logger = logger;
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(TAG, message);
        }
    }

    /**
     * Checks the space against the server. Nothing happens for a null space.
     */
    public void checkForUpdate(final Space space) {
        if (space == null) {
            return;
        }

        api.getSpace(space.getUid()).enqueue(new Callback<Space>() {
            @Override
            public void onResponse(@NonNull Call<Space> call, @NonNull Response<Space> response) {
                Space updatedSpace = response.body();
                if (!response.isSuccessful() || updatedSpace == null) {
                    log("Space " + space.getUid() + " not checked: HTTP " + response.code());
                    listener.onSpaceNotUpdated(space);
                    return;
                }

                complete(space, updatedSpace);
                if (hasChanged(space, updatedSpace)) {
                    SpacesManager.get().add(updatedSpace);
                    log("Space " + space.getUid() + " updated");
                    listener.onSpaceUpdated(space, updatedSpace);
                } else {
                    log("Space " + space.getUid() + " unchanged");
                    listener.onSpaceNotUpdated(space);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Space> call, @NonNull Throwable t) {
                if (logger != null) {
                    logger.logError(TAG, "Space " + space.getUid() + " not checked", t);
                }
                listener.onSpaceNotUpdated(space);
            }
        });
    }

    /**
     * Fills in what the server's answer leaves out: the stored id and theme, and the schema
     * version.
     */
    private static void complete(Space space, Space updatedSpace) {
        if (updatedSpace.getId() == null) {
            updatedSpace.setId(space.getId());
        }
        if (updatedSpace.getTheme() == null) {
            updatedSpace.setTheme(space.getTheme());
        }
        updatedSpace.setSchemaVersion(SCHEMA_VERSION);
    }

    /**
     * Whether anything the app shows or acts on differs. The icon is left out: a stored space
     * shows its saved icon files instead of the server's urls.
     */
    private static boolean hasChanged(Space space, Space updatedSpace) {
        return !Objects.equals(space.getSchemaVersion(), updatedSpace.getSchemaVersion())
                || !Objects.equals(space.getUid(), updatedSpace.getUid())
                || !Objects.equals(space.getName(), updatedSpace.getName())
                || !Objects.equals(space.getDescription(), updatedSpace.getDescription())
                || !Objects.equals(space.getImage(), updatedSpace.getImage())
                || !sameTheme(space.getTheme(), updatedSpace.getTheme())
                || !Objects.equals(space.getSsoUrl(), updatedSpace.getSsoUrl())
                || isTrue(space.getIsGatedSso()) != isTrue(updatedSpace.getIsGatedSso())
                || !Objects.equals(space.getCustomAuthSocialProvider(), updatedSpace.getCustomAuthSocialProvider())
                || !Objects.equals(space.getSsoLoginDisplayName(), updatedSpace.getSsoLoginDisplayName())
                || isTrue(space.getGuidebookLoginEnabled()) != isTrue(updatedSpace.getGuidebookLoginEnabled())
                || isTrue(space.getNearbyGuidesEnabled()) != isTrue(updatedSpace.getNearbyGuidesEnabled())
                || isTrue(space.getShowMobileAdmin()) != isTrue(updatedSpace.getShowMobileAdmin())
                || isTrue(space.getShowGuidebookId()) != isTrue(updatedSpace.getShowGuidebookId());
    }

    private static boolean sameTheme(BaseAppTheme lhs, BaseAppTheme rhs) {
        if (lhs == null || rhs == null) {
            return lhs == rhs;
        }
        return lhs.getColors().equals(rhs.getColors());
    }

    private static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }
}
