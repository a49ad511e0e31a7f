/*
 * Process-wide relay for sync outcomes: the sync tasks call its report methods, which forward to
 * the single registered callback and do nothing when none is set.
 */
package com.renrelio.hybrid.synccontacts;

public class SyncContactsApiLookup {
    private static SyncContactsApiLookup ourInstance = new SyncContactsApiLookup();
    /**
     * Holds one listener; setting a new one replaces the previous one.
     */
    SyncContactsApiCallback callback;

    public static SyncContactsApiLookup getInstance() {
        if (ourInstance == null) {
            ourInstance = new SyncContactsApiLookup();
        }
        return ourInstance;
    }

    public void contactsSyncedFailed() {
        if (callback != null) {
            callback.OnContactSyncFailed();
        }
    }

    public void contactsSyncedSuccessfully() {
        if (callback != null) {
            callback.OnContactSyncSuccessfull();
        }
    }

    public void setSyncContactsApiCallback(SyncContactsApiCallback callback) {
        this.callback = callback;
    }

}
