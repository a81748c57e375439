// Stand-in for the Realm 0.8x Java API (io.realm.RealmQuery): filters a class's stored objects by
// reading their fields; a field the class does not have throws IllegalArgumentException.
package io.realm;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<E> matches;

    RealmQuery(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        matches = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        // The boxed Integer never equals a Long field's value, so this matches int fields only,
        // while Realm also compares it with long fields.
        return equal(fieldName, value);
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        Field field = field(clazz, fieldName);
        for (Iterator<E> it = matches.iterator(); it.hasNext();) {
            if (!Objects.equals(value, value(field, it.next()))) {
                it.remove();
            }
        }
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String text, boolean caseSensitive) {
        Field field = field(clazz, fieldName);
        String wanted = caseSensitive ? text : text.toLowerCase(Locale.ROOT);
        for (Iterator<E> it = matches.iterator(); it.hasNext();) {
            Object found = value(field, it.next());
            // Any field type is matched through toString here, whereas Realm allows contains on
            // String fields only.
            if (found == null || !(caseSensitive ? found.toString() : found.toString().toLowerCase(Locale.ROOT)).contains(wanted)) {
                it.remove();
            }
        }
        return this;
    }

    public long count() {
        return matches.size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, matches);
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    static Field field(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName());
        }
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
