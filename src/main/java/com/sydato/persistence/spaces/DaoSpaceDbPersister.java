package com.sydato.persistence.spaces;

import android.content.Context;

import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;

import java.util.List;

/**
 * Keeps the spaces in the app database's SPACE table. Every call works on a new session, so a
 * space loaded earlier is never handed out again after it was replaced or removed.
 */
public class DaoSpaceDbPersister implements SpaceDbPersister {

    private final GuidebookDatabase database;

    public DaoSpaceDbPersister(Context context) {
        this.database = new GuidebookDatabase(context);
    }

    private SpaceDao dao() {
        return database.newAppSession().getSpaceDao();
    }

    /**
     * The stored spaces in the order of their ids.
     */
    @Override
    public List<Space> loadAll() {
        return dao().queryBuilder().orderAsc(SpaceDao.Properties.Id).list();
    }

    /**
     * The uid column is unique, so storing a space replaces the row of the same uid.
     */
    @Override
    public void save(Space space) {
        dao().insertOrReplace(space);
    }

    @Override
    public void delete(Space space) {
        dao().queryBuilder()
                .where(SpaceDao.Properties.Uid.eq(space.getUid()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
