/*
 * Remembers which transit system the app works with. setSystem saves a new TransitSystem record
 * through the shared RealmManager and stores the record's name and type in preferences. getSystem
 * reads that stored name back to load the matching record. Both singletons are fetched once, in
 * the constructor.
 */
package com.renrelio.hybrid.bustracking.workers;

import android.content.Context;

import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.model.TransitSystem;

public class SystemWorker {

    private SharedPreferencesManager preferencesManager;
    private RealmManager realmManager;

    public SystemWorker() {
        preferencesManager = SharedPreferencesManager.getInstance();
        realmManager = RealmManager.getInstance();
    }

    public TransitSystem getSystem(Context context) {
        String selectedSystem = preferencesManager.getSelectedSystem(context);
        TransitSystem transitSystem = realmManager.getTransitSystem(selectedSystem);
        return transitSystem;
    }

    /**
     * systemType is kept twice: inside the record and as its own preference. The record's third
     * field starts as null.
     */
    public void setSystem(Context context, String system,  String systemType) {
        realmManager.reset();
        TransitSystem transitSystem = new TransitSystem(system, systemType, null);
        realmManager.saveTransitSystem(transitSystem);
        // Preferences are written after the save; getSystem looks the record up by this stored
        // name, which the record keeps in lower case.
        preferencesManager.setSelectedSystem(context, transitSystem.getTransitSystemName());
        preferencesManager.setSelectedSystemType(context, systemType);
    }
}
