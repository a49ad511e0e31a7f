/*
 * Stand-in for Realm's RealmMigrationNeededException, which the app catches. The in-memory store
 * keeps no schema between runs, so it never needs a migration and never throws this.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
}
