package com.sydato.persistence.spaces;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The spaces on the device and which of them is current.
 * <p>
 * Set up once at application start with {@link #init}; until then {@link #get()} is null. Spaces
 * are kept in the database and loaded once; every space handed out has a theme (the default
 * theme when it came without one) and, when its icon was saved on the device, icon images that
 * point at those files. Changes are announced on the default EventBus: {@link SpacesUpdatedEvent}
 * when spaces are added, replaced or removed, {@link SpaceChangedEvent} when another space
 * becomes current or the current one is replaced. Both are posted sticky.
 */
public class SpacesManager {

    /**
     * The name of a space's icon among its stored images.
     */
    private static final String ICON_IMAGE_NAME = "image";

    private static volatile SpacesManager instance;

    private final SpaceFilePersister filePersister;
    private final SpaceDbPersister dbPersister;
    private final CurrentSpacePersister currentSpacePersister;
    private final DefaultThemeProvider defaultThemeProvider;
    private final SessionStateHelper sessionStateHelper;

    /**
     * The stored spaces by uid, in the order the database lists them; null until first needed.
     */
    private Map<String, Space> spaces;

    SpacesManager(SpaceFilePersister filePersister,
                  SpaceDbPersister dbPersister,
                  CurrentSpacePersister currentSpacePersister,
                  DefaultThemeProvider defaultThemeProvider,
                  SessionStateHelper sessionStateHelper) {
        this.filePersister = filePersister;
        this.dbPersister = dbPersister;
        this.currentSpacePersister = currentSpacePersister;
        this.defaultThemeProvider = defaultThemeProvider;
        this.sessionStateHelper = sessionStateHelper;
    }

    /**
     * Sets up the manager that {@link #get()} returns. Called once at application start.
     */
    public static void init(SpaceFilePersister filePersister,
                            SpaceDbPersister dbPersister,
                            CurrentSpacePersister currentSpacePersister,
                            DefaultThemeProvider defaultThemeProvider,
                            SessionStateHelper sessionStateHelper) {
        instance = new SpacesManager(filePersister, dbPersister, currentSpacePersister,
                defaultThemeProvider, sessionStateHelper);
    }

    /**
     * The manager set up by {@link #init}, or null before that.
     */
    public static SpacesManager get() {
        return instance;
    }

    private synchronized Map<String, Space> loaded() {
        if (spaces == null) {
            spaces = new LinkedHashMap<>();
            for (Space space : dbPersister.loadAll()) {
                spaces.put(space.getUid(), prepare(space));
            }
        }
        return spaces;
    }

    /**
     * Gives a space the default theme when it has none, and its saved icon files when there are
     * any. Saved files win over the server's image urls, so a downloaded icon shows offline.
     */
    private Space prepare(Space space) {
        if (space.getTheme() == null && defaultThemeProvider != null) {
            space.setTheme(defaultThemeProvider.getDefaultTheme());
        }
        ImageSet storedIcon = filePersister.getStoredImages(space.getUid(), ICON_IMAGE_NAME);
        if (!storedIcon.isEmpty()) {
            space.setIconImage(storedIcon);
        }
        return space;
    }

    /**
     * Every space on the device.
     */
    public synchronized List<Space> getSpaces() {
        return new ArrayList<>(loaded().values());
    }

    /**
     * The space with the uid, or null when it is not on the device.
     */
    public synchronized Space getSpace(@Nullable String spaceUid) {
        return spaceUid == null ? null : loaded().get(spaceUid);
    }

    public synchronized boolean spaceExists(@Nullable String spaceUid) {
        return spaceUid != null && loaded().containsKey(spaceUid);
    }

    /**
     * The current space. When the space last made current is no longer on the device, the default
     * space is current; null only when that is missing too.
     */
    public synchronized Space getCurrentSpace() {
        Space current = getSpace(currentSpacePersister.getCurrentSpaceUid());
        return current != null ? current : getSpace(getDefaultSpaceUid());
    }

    /**
     * The uid of the space the app is built for.
     */
    public String getDefaultSpaceUid() {
        return currentSpacePersister.getDefaultSpaceUid();
    }

    /**
     * Makes the space with the uid current and posts a {@link SpaceChangedEvent}. Nothing happens
     * when it already is current.
     */
    public void setCurrentSpace(String spaceUid) {
        synchronized (this) {
            Space current = getCurrentSpace();
            String currentUid = current != null ? current.getUid() : currentSpacePersister.getCurrentSpaceUid();
            if (TextUtils.equals(currentUid, spaceUid)) {
                return;
            }
            currentSpacePersister.setCurrentSpaceUid(spaceUid);
        }
        EventBus.getDefault().postSticky(new SpaceChangedEvent());
    }

    /**
     * Stores the space, replacing the space of the same uid, and posts a
     * {@link SpacesUpdatedEvent}, and a {@link SpaceChangedEvent} when it replaced the current
     * space. The space itself is what {@link #getSpace} returns afterwards.
     */
    public void add(Space space) {
        boolean isCurrent;
        synchronized (this) {
            Map<String, Space> stored = loaded();
            if (space.getTheme() == null && defaultThemeProvider != null) {
                space.setTheme(defaultThemeProvider.getDefaultTheme());
            }
            // Stored before the saved icon files are applied, so the database keeps the server's
            // image urls.
            dbPersister.save(space);
            stored.put(space.getUid(), prepare(space));
            isCurrent = space == getCurrentSpace();
        }
        EventBus.getDefault().postSticky(new SpacesUpdatedEvent());
        if (isCurrent) {
            EventBus.getDefault().postSticky(new SpaceChangedEvent());
        }
    }

    /**
     * Removes the space and its saved images from the device and posts a
     * {@link SpacesUpdatedEvent}. When it was the current space, the default space becomes
     * current and a {@link SpaceChangedEvent} is posted too.
     */
    public void remove(Space space) {
        boolean wasCurrent;
        synchronized (this) {
            Space current = getCurrentSpace();
            wasCurrent = current != null && current.getUid().equals(space.getUid());

            dbPersister.delete(space);
            filePersister.deleteFiles(space.getUid());
            loaded().remove(space.getUid());

            if (wasCurrent) {
                currentSpacePersister.setCurrentSpaceUid(getDefaultSpaceUid());
            }
        }
        EventBus.getDefault().postSticky(new SpacesUpdatedEvent());
        if (wasCurrent) {
            EventBus.getDefault().postSticky(new SpaceChangedEvent());
        }
    }

    /**
     * The file that holds the given size of the named image of the space (e.g. "image", its
     * icon). Its directory is created; the file itself is written by the caller.
     */
    public File getFileForImage(String spaceUid, String imageName, Image image) {
        return filePersister.getFileForImage(spaceUid, imageName, image);
    }

    public File getFileForImage(Space space, String imageName, Image image) {
        return getFileForImage(space.getUid(), imageName, image);
    }

    /**
     * Whether going from space to newSpace (the same space in a newer version, or another space)
     * needs a single sign-on login: newSpace is gated by SSO and the user is either not signed in
     * or signed in outside that SSO (space was not gated, or gated by another SSO url).
     */
    public boolean isSsoLoginNeeded(Space space, Space newSpace) {
        if (newSpace == null || !newSpace.isGatedSsoSpace()) {
            return false;
        }
        if (!sessionStateHelper.isUserLoggedIn()) {
            return true;
        }
        return space == null || !sameSso(space, newSpace);
    }

    /**
     * Whether switching from currentSpace to newSpace must sign the user out first: the user is
     * signed in, and the two spaces do not share one SSO (one of them is gated by SSO and the
     * other is not, or both are gated by different SSO urls).
     */
    public boolean isSsoLogoutNeeded(Space currentSpace, Space newSpace) {
        if (currentSpace == null || newSpace == null || !sessionStateHelper.isUserLoggedIn()) {
            return false;
        }
        if (!currentSpace.isGatedSsoSpace() && !newSpace.isGatedSsoSpace()) {
            return false;
        }
        return !sameSso(currentSpace, newSpace);
    }

    private static boolean sameSso(Space lhs, Space rhs) {
        return lhs.isGatedSsoSpace() && rhs.isGatedSsoSpace()
                && TextUtils.equals(lhs.getSsoUrl(), rhs.getSsoUrl());
    }
}
