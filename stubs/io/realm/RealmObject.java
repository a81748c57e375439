// Stand-in for the Realm 0.8x Java API (io.realm.RealmObject): the base class of the stored model
// classes, which stay plain objects; Realm reads and writes their declared fields.
package io.realm;

/**
 * Has no methods, unlike Realm's, which offers removeFromRealm and isValid.
 */
public abstract class RealmObject {
}
