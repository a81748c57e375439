// Stand-in for the Realm 0.8x Java API (io.realm.RealmResults): the list of objects a query found.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An ArrayList, so add works and changes never reach the store, whereas Realm's results throw
 * UnsupportedOperationException for add.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Class<E> clazz;

    RealmResults(Class<E> clazz, List<E> objects) {
        super(objects);
        this.clazz = clazz;
    }

    /** Sorts in place, ascending by the field's value, null first. */
    public void sort(String fieldName) {
        final Field field = RealmQuery.field(clazz, fieldName);
        Collections.sort(this, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) RealmQuery.value(field, a);
                Object y = RealmQuery.value(field, b);
                return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            }
        });
    }
}
