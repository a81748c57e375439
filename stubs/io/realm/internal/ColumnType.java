// Stand-in for the Realm 0.8x Java API (io.realm.internal.ColumnType): the column types migrations add.
package io.realm.internal;

/**
 * Only BOOLEAN and STRING, unlike Realm, which also has INTEGER, DOUBLE, DATE and others.
 */
public enum ColumnType {
    BOOLEAN,
    STRING
}
