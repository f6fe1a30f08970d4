package com.sydato.persistence.cache;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache of one kind of entity, each stored under the key its subclass generates for it, so
 * writing an entity again replaces the stored one.
 */
public abstract class GeneralCache<T> extends PaperCache {

    protected GeneralCache(Context context, String name) {
        super(context, name);
    }

    /**
     * The key the entity is stored under; entities that are "the same" must get the same key.
     */
    protected abstract String generateKey(T entity);

    /**
     * Stores the entity, replacing the stored entity with its key. A null entity is not stored.
     */
    public boolean write(T entity) {
        if (entity == null) {
            return false;
        }
        return write(generateKey(entity), entity);
    }

    /**
     * Stores the entities in their order, in one write. Null entries are skipped.
     */
    public boolean write(List<T> entities) {
        if (entities == null) {
            return false;
        }
        Map<String, T> values = new LinkedHashMap<>();
        for (T entity : entities) {
            if (entity != null) {
                values.put(generateKey(entity), entity);
            }
        }
        return write(values);
    }

    /**
     * Removes the stored entity with the entity's key.
     *
     * @return true when there was one and it was removed
     */
    public boolean delete(T entity) {
        return entity != null && delete(generateKey(entity));
    }
}
