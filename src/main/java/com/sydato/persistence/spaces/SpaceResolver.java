package com.sydato.persistence.spaces;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sydato.models.Subspace;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.Space;
import com.sydato.persistence.home.HomeGuide;

import java.util.List;

/**
 * Picks the space a guide is opened or downloaded in, among the spaces it belongs to.
 */
public class SpaceResolver {

    private final SpacesManager spacesManager;

    public SpaceResolver(SpacesManager spacesManager) {
        this.spacesManager = spacesManager;
    }

    /**
     * The best space for the guide: the current space when the guide is in it, otherwise the
     * first of its spaces on the device, otherwise its first space. A guide that names no space
     * is in the current space.
     */
    public Subspace resolveOptimalSpace(HomeGuide guide) {
        return resolveOptimalSpace(guide, null);
    }

    /**
     * Like {@link #resolveOptimalSpace(HomeGuide)}, but a preferred space (e.g. the one a link
     * names) wins when the guide is in it, when it is on the device, or when the guide names no
     * space. A null or empty preferred uid means no preference.
     */
    public Subspace resolveOptimalSpace(HomeGuide guide, @Nullable String preferredSpaceUid) {
        List<Subspace> guideSpaces = guide.getSpaces();
        boolean hasSpaces = guideSpaces != null && !guideSpaces.isEmpty();

        if (!TextUtils.isEmpty(preferredSpaceUid)) {
            Subspace preferred = hasSpaces ? find(guideSpaces, preferredSpaceUid) : null;
            if (preferred != null) {
                return preferred;
            }
            Space stored = spacesManager.getSpace(preferredSpaceUid);
            if (stored != null) {
                return stored.toSubspace();
            }
            if (!hasSpaces) {
                return new Subspace(preferredSpaceUid, null, null);
            }
        }

        Space current = spacesManager.getCurrentSpace();
        if (!hasSpaces) {
            return current != null ? current.toSubspace() : null;
        }

        if (current != null) {
            Subspace inCurrent = find(guideSpaces, current.getUid());
            if (inCurrent != null) {
                return inCurrent;
            }
        }
        for (Subspace space : guideSpaces) {
            if (space != null && spacesManager.spaceExists(space.getUid())) {
                return space;
            }
        }
        return guideSpaces.get(0);
    }

    /**
     * The space a downloaded guide opens in: the current space when the guide belongs to it,
     * otherwise the first of its spaces that is on the device; null when it belongs to none.
     */
    @Nullable
    public Space resolveOptimalSpace(Context context, String productIdentifier) {
        GuideToSpaceRelation relation = new GuideToSpaceRelationWrapper(context).getRelation(productIdentifier);
        if (relation == null || relation.getSpaces() == null) {
            return null;
        }

        Space current = spacesManager.getCurrentSpace();
        if (current != null && relation.hasSpace(current.getUid())) {
            return current;
        }
        for (String spaceUid : relation.getSpaces()) {
            Space space = spacesManager.getSpace(spaceUid);
            if (space != null) {
                return space;
            }
        }
        return null;
    }

    @Nullable
    private static Subspace find(List<Subspace> spaces, String spaceUid) {
        for (Subspace space : spaces) {
            if (space != null && spaceUid.equals(space.getUid())) {
                return space;
            }
        }
        return null;
    }
}
