/*
 * Stand-in for Realm's RealmObject, the base of the stored models. An object is managed while
 * it is held by a Realm's in-memory store; changes made to it are changes to the store.
 */
package io.realm;

public abstract class RealmObject {
    Realm realm;

    public final void deleteFromRealm() {
        // Unmanaged, this throws NullPointerException, unlike Realm's IllegalStateException.
        realm.remove(this);
    }
}
