/*
 * Upgrades the Realm file's schema step by step, from the version the file holds up to 5, by
 * adding columns and search indexes to the Employee, Feed, IdItem and ScheduleItem tables. execute
 * runs a chain of if blocks, each matching one version. Each block does its step and raises
 * oldVersion by one, so a single call falls through every later step in order. The returned value
 * is the version the file reaches. Each step's column names and types have to match the fields of
 * the model class whose table it builds.
 */
package pl.tajchert.sgh.model2;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.ColumnType;
import io.realm.internal.Table;

public class SchemaMigration implements RealmMigration {
    @Override
    public long execute(final Realm realm, long oldVersion) {
        // Version 0 has no step of its own; raising it to 1 lets the chain start at the Employee
        // step.
        if (oldVersion == 0) oldVersion++;
        if (oldVersion == 1) { //Employee
            // This first step fills both the Employee and the Feed tables before the version moves
            // to 2.
            Table table = realm.getTable(Employee.class);
            table.addColumn(ColumnType.STRING, "title");
            table.addColumn(ColumnType.STRING, "workTitle");
            table.addColumn(ColumnType.STRING, "url");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.STRING, "secondName");
            table.addColumn(ColumnType.STRING, "surname");
            table.addColumn(ColumnType.STRING, "function");
            table.addColumn(ColumnType.STRING, "position");
            table.addColumn(ColumnType.STRING, "type");
            table.addColumn(ColumnType.STRING, "emails");
            table.addColumn(ColumnType.STRING, "webs");
            table.addColumn(ColumnType.STRING, "phones");
            table.addColumn(ColumnType.STRING, "room");
            table.addColumn(ColumnType.STRING, "code");
            table.addColumn(ColumnType.STRING, "consultationDate");

            // Applied to every column index from 0 up to table.getColumnCount(), including the
            // columns just added above.
            for (int i = 0; i < table.getColumnCount(); i++) {
                table.addSearchIndex(i);
            }

            Table feedTable = realm.getTable(Feed.class);
            // addColumn returns the new column's index, which goes straight to addSearchIndex.
            long urlIndex = feedTable.addColumn(ColumnType.STRING, "url");
            feedTable.addSearchIndex(urlIndex);
            feedTable.addSearchIndex(feedTable.addColumn(ColumnType.STRING, "name"));
            feedTable.addSearchIndex(feedTable.addColumn(ColumnType.STRING, "source"));
            // subscribed is made non-nullable to match Feed's primitive boolean field, which
            // cannot hold null, and it gets no search index.
            feedTable.convertColumnToNotNullable(feedTable.addColumn(ColumnType.BOOLEAN, "subscribed"));
            oldVersion++;
        }
        if (oldVersion == 2) { //IdItem
            Table table = realm.getTable(IdItem.class);
            long idIndex = table.addColumn(ColumnType.STRING, "id");
            table.addSearchIndex(idIndex);
            oldVersion++;
        }
        if (oldVersion == 3) { //ScheduleItem
            Table table = realm.getTable(ScheduleItem.class);
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.STRING, "employee");
            table.addColumn(ColumnType.STRING, "hourStart");
            table.addColumn(ColumnType.STRING, "hourEnd");
            table.addColumn(ColumnType.STRING, "group");
            table.addColumn(ColumnType.STRING, "day");
            table.addColumn(ColumnType.STRING, "type");
            table.addColumn(ColumnType.STRING, "dates");
            table.addColumn(ColumnType.STRING, "parseId");
            table.addColumn(ColumnType.STRING, "signature");
            table.addColumn(ColumnType.STRING, "room");
            table.addColumn(ColumnType.BOOLEAN, "isGoing");

            // Only STRING columns get an index here, so the BOOLEAN isGoing column is skipped.
            for (int i = 0; i < table.getColumnCount(); i++) {
                if (table.getColumnType(i) == ColumnType.STRING) {
                    table.addSearchIndex(i);
                }
            }
            oldVersion++;
        }
        if (oldVersion == 4) {
            Table table = realm.getTable(ScheduleItem.class);
            long studyTypeIndex = table.addColumn(ColumnType.STRING, "studyType");
            table.addSearchIndex(studyTypeIndex);
            oldVersion++;
        }
        // Trace: a file at version 2 runs the IdItem, ScheduleItem and studyType steps and returns
        // 5; a file already at 5 or above runs no step and gets its version back unchanged.
        return oldVersion;
    }
}
