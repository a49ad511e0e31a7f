/*
 * Stand-in for Realm's RealmConfiguration: names the store, "default.realm" in the files
 * directory given to Realm.init, so each application data directory has its own store.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public static class Builder {

        /**
         * Nothing is kept between runs, so there is never a stored schema to delete.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            // Without Realm.init this gives a bare "default.realm", where Realm throws instead.
            return new RealmConfiguration(new File(Realm.filesDir, "default.realm").getPath());
        }
    }
}
