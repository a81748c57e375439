package pl.tajchert.sgh.model2;

import io.realm.i;
import io.realm.internal.Table;

/**
 * Upgrades stored data one version at a time. Each step runs only when oldVersion equals its
 * number, then increments it. So a store at any older version passes through every later step in
 * order.
 */
public class SchemaMigration implements i {
    @Override
    public long a(final io.realm.f realm, long oldVersion) {
        // Version 0 has no changes of its own and goes straight on to step 1.
        if (oldVersion == 0) oldVersion++;
        if (oldVersion == 1) { //Employee
            Table table = realm.d(Employee.class);
            table.a(io.realm.internal.c_2.STRING, "title");
            table.a(io.realm.internal.c_2.STRING, "workTitle");
            table.a(io.realm.internal.c_2.STRING, "url");
            table.a(io.realm.internal.c_2.STRING, "name");
            table.a(io.realm.internal.c_2.STRING, "secondName");
            table.a(io.realm.internal.c_2.STRING, "surname");
            table.a(io.realm.internal.c_2.STRING, "function");
            table.a(io.realm.internal.c_2.STRING, "position");
            table.a(io.realm.internal.c_2.STRING, "type");
            table.a(io.realm.internal.c_2.STRING, "emails");
            table.a(io.realm.internal.c_2.STRING, "webs");
            table.a(io.realm.internal.c_2.STRING, "phones");
            table.a(io.realm.internal.c_2.STRING, "room");
            table.a(io.realm.internal.c_2.STRING, "code");
            table.a(io.realm.internal.c_2.STRING, "consultationDate");

            // Applied to every column index from 0 up to table.c(), including the columns just
            // added above.
            for (int i = 0; i < table.c(); i++) {
                table.b(i);
            }

            Table table2 = realm.d(Feed.class);
            long primaryKeyIndex = table2.a(io.realm.internal.c_2.STRING, "url");
            table2.b(primaryKeyIndex);
            table2.b(table2.a(io.realm.internal.c_2.STRING, "name"));
            table2.b(table2.a(io.realm.internal.c_2.STRING, "source"));
            table2.c(table2.a(io.realm.internal.c_2.BOOLEAN, "subscribed"));
            oldVersion++;
        }
        if (oldVersion == 2) { //IdItem
            Table table2 = realm.d(IdItem.class);
            long primaryKeyIndex = table2.a(io.realm.internal.c_2.STRING, "id");
            table2.b(primaryKeyIndex);
            oldVersion++;
        }
        if (oldVersion == 3) { //ScheduleItem
            Table table = realm.d(ScheduleItem.class);
            table.a(io.realm.internal.c_2.STRING, "name");
            table.a(io.realm.internal.c_2.STRING, "employee");
            table.a(io.realm.internal.c_2.STRING, "hourStart");
            table.a(io.realm.internal.c_2.STRING, "hourEnd");
            table.a(io.realm.internal.c_2.STRING, "group");
            table.a(io.realm.internal.c_2.STRING, "day");
            table.a(io.realm.internal.c_2.STRING, "type");
            table.a(io.realm.internal.c_2.STRING, "dates");
            table.a(io.realm.internal.c_2.STRING, "parseId");
            table.a(io.realm.internal.c_2.STRING, "signature");
            table.a(io.realm.internal.c_2.STRING, "room");
            // studyType is not added here; it comes in step 4. Keep this list in step with
            // ScheduleItem's fields.
            table.a(io.realm.internal.c_2.BOOLEAN, "isGoing");

            for (int i = 0; i < table.c(); i++) {
                table.b(i);
            }
            oldVersion++;
        }
        if (oldVersion == 4) {
            Table table2 = realm.d(ScheduleItem.class);
            long primaryKeyIndex = table2.a(io.realm.internal.c_2.STRING, "studyType");
            table2.b(primaryKeyIndex);
            oldVersion++;
        }
        // Any start from 0 to 4 returns 5. A higher start is returned unchanged, because no step
        // matches it.
        return oldVersion;
    }
}
