/*
 * Singleton that forwards search events to one registered SearchApiCallback, calling it directly
 * on the caller's thread.
 */
package com.renrelio.hybrid.heartbeat;

public class SearchApiLookup {
    private static SearchApiLookup ourInstance = new SearchApiLookup();

    public static SearchApiLookup getInstance() {
        if (ourInstance == null)
            ourInstance = new SearchApiLookup();
        return ourInstance;
    }
    
    private SearchApiCallback mSearchApiCallback;
    
    private SearchApiLookup() {

    }
    
    public void sendFailedPayload(boolean isRecipients, String searchLoc, String searchName){
        mSearchApiCallback.requestFailed(isRecipients, searchLoc, searchName);
    }
    
    /**
     * setSearchApiCallback must run first, because each send calls the field without a null check.
     */
    public void sendRequestPayload(){
        mSearchApiCallback.requestPayload();
    }
    
    /**
     * Arguments pass by position, so searchLoc arrives as the callback's searchFor.
     */
    public void sendSuccessPayload(boolean isRecipients, String searchLoc, String searchName){
        mSearchApiCallback.requestSuccessful(isRecipients, searchLoc, searchName);
    }
    
    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setSearchApiCallback(SearchApiCallback callbackListerner){
        mSearchApiCallback = callbackListerner;
    }
}
