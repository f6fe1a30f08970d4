package com.sydato.module_common;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The guide a screen is about, and optionally the space it was opened in, as screen parameters.
 * <p>
 * The guide id is written under "guideId" as an int (the key guide screens, fragments built by
 * {@link com.sydato.util.router.FragmentResolver} and the sign-in splash read) and, for screens
 * that read it as a long, under "guide_id" as well. The space uid goes under "spaceUid".
 */
public class GuideParams extends Params {

    private static final String KEY_GUIDE_ID = "guideId";
    private static final String KEY_GUIDE_ID_LONG = "guide_id";
    private static final String KEY_SPACE_UID = "spaceUid";

    /**
     * The guide id of parameters that name no guide.
     */
    private static final int NO_GUIDE = -1;

    private final int guideId;
    @Nullable
    private final String spaceUid;

    public GuideParams(int guideId) {
        this(null, guideId);
    }

    /**
     * Guide ids fit in an int; the id is narrowed to one.
     */
    public GuideParams(long guideId) {
        this(null, (int) guideId);
    }

    /**
     * @param spaceUid the space the guide is opened in, or null to leave it to the guide screen
     */
    public GuideParams(@Nullable String spaceUid, int guideId) {
        this.spaceUid = spaceUid;
        this.guideId = guideId;
    }

    /**
     * Reads what {@link #toBundle()} wrote. A null bundle, or one without a guide, gives
     * parameters naming no guide (guide id -1).
     */
    public GuideParams(@Nullable Bundle bundle) {
        if (bundle == null) {
            this.guideId = NO_GUIDE;
            this.spaceUid = null;
        } else {
            Object id = bundle.get(KEY_GUIDE_ID);
            if (id == null) {
                id = bundle.get(KEY_GUIDE_ID_LONG);
            }
            this.guideId = toGuideId(id);
            this.spaceUid = bundle.getString(KEY_SPACE_UID);
        }
    }

    /**
     * Reads the parameters of a view model from its saved state, which holds the extras or
     * arguments of the screen that made it.
     */
    public GuideParams(SavedStateHandle savedStateHandle) {
        Object id = savedStateHandle.get(KEY_GUIDE_ID);
        if (id == null) {
            id = savedStateHandle.get(KEY_GUIDE_ID_LONG);
        }
        this.guideId = toGuideId(id);
        Object uid = savedStateHandle.get(KEY_SPACE_UID);
        this.spaceUid = uid instanceof String ? (String) uid : null;
    }

    /**
     * Whether the bundle holds parameters naming a guide.
     */
    public static boolean containsGuide(@Nullable Bundle bundle) {
        return bundle != null && (bundle.containsKey(KEY_GUIDE_ID) || bundle.containsKey(KEY_GUIDE_ID_LONG));
    }

    /**
     * The id arrives as a number, or as text when it came from a URI; anything else names no
     * guide.
     */
    private static int toGuideId(@Nullable Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return NO_GUIDE;
            }
        }
        return NO_GUIDE;
    }

    public int getGuideId() {
        return guideId;
    }

    /**
     * The downloaded guide the parameters name; null when they name none or that guide is not
     * (or not yet fully) on the device.
     */
    @Nullable
    public Guide getGuide() {
        if (guideId == NO_GUIDE) {
            return null;
        }
        return GuideSet.get().getDownloadedWithId(guideId);
    }

    /**
     * The space the guide was opened in, or null when the parameters name none.
     */
    @Nullable
    public String getSpaceUid() {
        return spaceUid;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GUIDE_ID, guideId);
        bundle.putLong(KEY_GUIDE_ID_LONG, guideId);
        if (spaceUid != null) {
            bundle.putString(KEY_SPACE_UID, spaceUid);
        }
        return bundle;
    }
}
