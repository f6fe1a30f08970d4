package com.sydato.android.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * Builds patches of models whose fields carry {@link DiffPolicy}: a new instance that holds only
 * the changed values, every other field left at its default (null), so a Gson body of the patch
 * sends only what changed.
 */
public final class DiffUtil {

    private DiffUtil() {
    }

    /**
     * @return a new instance of type (made with its no-argument constructor) holding the values of
     * updated that the fields' policies let through
     */
    public static <T> T diff(Class<T> type, T original, T updated) {
        T patch = newInstance(type);
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                DiffPolicy policy = field.getAnnotation(DiffPolicy.class);
                if (policy == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object oldValue = original != null ? field.get(original) : null;
                    Object newValue = updated != null ? field.get(updated) : null;
                    boolean changed = !Objects.equals(oldValue, newValue);
                    boolean include;
                    switch (policy.policy()) {
                        case 1:
                            include = true;
                            break;
                        case 2:
                            include = changed && newValue != null;
                            break;
                        case 3:
                            include = false;
                            break;
                        default:
                            include = changed;
                            break;
                    }
                    if (include && (newValue != null || !field.getType().isPrimitive())) {
                        field.set(patch, newValue);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot diff field " + field.getName(), e);
                }
            }
        }
        return patch;
    }

    /**
     * @return true when none of the object's {@link DiffPolicy} fields holds a value (null, or a
     * primitive at its default)
     */
    public static boolean isEmpty(Object patch) {
        if (patch == null) {
            return true;
        }
        for (Class<?> c = patch.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(DiffPolicy.class) == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(patch);
                    if (value == null) {
                        continue;
                    }
                    if (field.getType().isPrimitive() && isPrimitiveDefault(value)) {
                        continue;
                    }
                    return false;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot read field " + field.getName(), e);
                }
            }
        }
        return true;
    }

    private static boolean isPrimitiveDefault(Object value) {
        if (value instanceof Boolean) {
            return !((Boolean) value);
        }
        if (value instanceof Character) {
            return (Character) value == 0;
        }
        return ((Number) value).doubleValue() == 0d;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
        }
    }
}
