/*
 * Realm record holding one String id, which SchemaMigration adds as an indexed column.
 */
package pl.tajchert.sgh.model2;

import io.realm.RealmObject;

public class IdItem extends RealmObject {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
