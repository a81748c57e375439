// Stand-in for the Realm 0.8x Java API (io.realm.RealmMigration): upgrades a store saved at an older
// schema version and returns the version it reached.
package io.realm;

public interface RealmMigration {
    long execute(Realm realm, long version);
}
