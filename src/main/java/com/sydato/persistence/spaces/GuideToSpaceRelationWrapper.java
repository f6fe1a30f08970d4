package com.sydato.persistence.spaces;

import android.content.Context;

import androidx.annotation.Nullable;

import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuideToSpaceRelationDao;
import com.sydato.persistence.GuidebookDatabase;

import java.util.ArrayList;

/**
 * Reads and writes which spaces each guide on the device belongs to, one relation per guide
 * keyed by its product identifier.
 */
public class GuideToSpaceRelationWrapper {

    private final GuideToSpaceRelationDao dao;

    public GuideToSpaceRelationWrapper(Context context) {
        this.dao = new GuidebookDatabase(context).newAppSession().getGuideToSpaceRelationDao();
    }

    /**
     * The guide's relation, or null when none is stored.
     */
    @Nullable
    public GuideToSpaceRelation getRelation(String productIdentifier) {
        return dao.queryBuilder()
                .where(GuideToSpaceRelationDao.Properties.ProductIdentifier.eq(productIdentifier))
                .unique();
    }

    /**
     * The guide's stored relation, or a new one without spaces that is stored by
     * {@link #update}.
     */
    public GuideToSpaceRelation getOrCreateRelation(String productIdentifier) {
        GuideToSpaceRelation relation = getRelation(productIdentifier);
        if (relation == null) {
            relation = new GuideToSpaceRelation(null, productIdentifier, new ArrayList<String>());
        }
        return relation;
    }

    /**
     * Stores the relation, replacing the stored relation of the same guide.
     */
    public void update(GuideToSpaceRelation relation) {
        dao.insertOrReplace(relation);
    }

    /**
     * Removes the guide's relation, so it belongs to no space.
     */
    public void removeGuide(String productIdentifier) {
        dao.queryBuilder()
                .where(GuideToSpaceRelationDao.Properties.ProductIdentifier.eq(productIdentifier))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
