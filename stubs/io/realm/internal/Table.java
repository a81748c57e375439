// Stand-in for the Realm 0.8x Java API (io.realm.internal.Table): the column list of one model class in
// the store, which migrations extend and which is saved with the store.
package io.realm.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Table {
    private final List<String> names = new ArrayList<>();
    private final List<ColumnType> types = new ArrayList<>();
    private final Set<Long> searchIndexes = new HashSet<>();
    private final Set<Long> notNullable = new HashSet<>();

    /** Returns the new column's index. */
    public long addColumn(ColumnType type, String name) {
        names.add(name);
        types.add(type);
        return names.size() - 1;
    }

    /** As in Realm 0.8x, only String columns take a search index. */
    public void addSearchIndex(long columnIndex) {
        if (getColumnType(columnIndex) != ColumnType.STRING) {
            throw new IllegalArgumentException("A search index is only supported on String columns");
        }
        searchIndexes.add(columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return types.get((int) columnIndex);
    }

    public void convertColumnToNotNullable(long columnIndex) {
        // Only records the flag and leaves stored nulls as they are, whereas Realm rewrites the
        // column so that it holds no nulls.
        notNullable.add(columnIndex);
    }

    public long getColumnCount() {
        return names.size();
    }
}
