/*
 * Receiver for the outcome of a contact sync.
 */
package com.renrelio.hybrid.synccontacts;

public interface SyncContactsApiCallback {
    void OnContactSyncSuccessfull();
    void OnContactSyncFailed();
}
