/*
 * Single access point for the app's Realm database. It holds transit systems with their routes,
 * vehicles, toggled routes, favorite routes and stops, and ToggledRouteViewModel rows. Each write
 * opens a transaction, makes its change and commits, and each read runs a query and returns
 * Realm's live results. Every step goes through realm(), which falls back to a
 * delete-if-migration-needed configuration when the stored schema no longer matches, wiping the
 * stored data rather than failing.
 */
package com.renrelio.hybrid.bustracking.application;

import com.renrelio.hybrid.bustracking.model.FavoriteRoute;
import com.renrelio.hybrid.bustracking.model.FavoriteStop;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RouteToggle;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.bustracking.model.Vehicle;
import com.renrelio.hybrid.bustracking.ui.map.ToggledRouteViewModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.List;

public class RealmManager {

    private static RealmManager instance;

    /**
     * Synchronized so two threads asking at once still share one instance.
     */
    public static synchronized RealmManager getInstance() {
        if (instance == null) {
            instance = new RealmManager();
        }
        return instance;
    }

    /**
     * Called afresh for each step. Begin, write and commit still reach the same transaction
     * because Realm returns its cached instance for the calling thread.
     */
    private static Realm realm() {
        Realm instance;
        try {
            instance = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            // The stored file is discarded instead of migrated, and this configuration stays the
            // default for all later calls.
            RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
            Realm.setDefaultConfiguration(config);
            instance = Realm.getDefaultInstance();
        }

        return instance;
    }

    public void reset() {
        realm().beginTransaction();
        // Removes every object of every model class in a single commit.
        realm().deleteAll();
        realm().commitTransaction();
    }

    public void saveTransitSystem(TransitSystem transitSystem) {
        realm().beginTransaction();
        realm().copyToRealmOrUpdate(transitSystem);

        realm().commitTransaction();
    }

    public TransitSystem getTransitSystem(String transitSystemName) {
        return realm().where(TransitSystem.class)
                .and().equalTo("transitSystemName", transitSystemName).findFirst();
    }

    public List<TransitSystem> getTransitSystems() {
        // Live RealmResults, usable only on the thread that ran the query.
        List<TransitSystem> list = realm().where(TransitSystem.class).findAll();
        return list;
    }

    public void addRoutes(TransitSystem transitSystem, RealmList<Route> routes) {
        realm().beginTransaction();
        transitSystem.getRoutes().addAll(routes);
        realm().commitTransaction();
    }

    public void saveRoute(Route route) {
        realm().beginTransaction();

        realm().copyToRealmOrUpdate(route);

        realm().commitTransaction();
    }

    public Route getRoute(String routeId) {
        return realm().where(Route.class)
                .and().equalTo("routeId", routeId).findFirst();
    }

    public void saveVehicle(Vehicle vehicle) {
        realm().beginTransaction();

        realm().copyToRealmOrUpdate(vehicle);

        realm().commitTransaction();
    }

    /**
     * Merges routes into the system's list by routeId and then saves the system. E.g. stored [A,
     * B] with new [B', C]: B' replaces B and C is added, giving [A, B', C]. Stored routes absent
     * from the new list stay.
     */
    public void saveTransitSystem(TransitSystem transitSystem, List<Route> routes) {
        realm().beginTransaction();

        RealmList<Route> realmList = new RealmList<>();
        realmList.addAll(transitSystem.getRoutes());

        for (Route newRoute : routes) {
            // True while no stored route with this id exists yet.
            boolean isNew = true;

            // Only stored routes are compared, so two new routes with the same id are both added.
            for (Route route : transitSystem.getRoutes()) {
                if (route.getRouteId().equals(newRoute.getRouteId())) {
                    isNew = false;
                    realmList.remove(route);
                    realmList.add(newRoute);
                }
            }

            if (isNew) {
                realmList.add(newRoute);
            }
        }

        // realmList is built apart from the system's own list, so that list is not changed while
        // the loop above reads it.
        transitSystem.getRoutes().clear();
        transitSystem.getRoutes().addAll(realmList);

        realm().copyToRealm(transitSystem);

        realm().commitTransaction();
    }

    /**
     * Turning a route on upserts a RouteToggle keyed by routeId, and turning it off deletes the
     * stored one. Turning off a route that was never toggled changes nothing.
     */
    public void toggleRoute(String routeId, boolean toggled) {
        RouteToggle routeToggle = new RouteToggle(routeId);

        realm().beginTransaction();
        if (toggled) {
            realm().copyToRealmOrUpdate(routeToggle);
        } else {
            RouteToggle deletedRouteToggle = realm().where(RouteToggle.class)
                    .equalTo("routeId", routeId).findFirst();

            if (deletedRouteToggle != null) {
                deletedRouteToggle.deleteFromRealm();
            }
        }
        realm().commitTransaction();
    }
    public void saveRouteNew(List<ToggledRouteViewModel> routes) {
        realm().beginTransaction();

        realm().copyToRealmOrUpdate(routes);

        realm().commitTransaction();
    }
    /**
     * Deletes every ToggledRouteViewModel row; saveRouteNew only upserts, so this is the way rows
     * are removed.
     */
    public void deleteRoutesNew() {
        realm().beginTransaction();

        realm().delete(ToggledRouteViewModel.class);

        realm().commitTransaction();
    }
    public List<ToggledRouteViewModel> getRouteNew() {

        return realm().where(ToggledRouteViewModel.class).findAll();

    }
    public List<RouteToggle> getToggledRoutes() {
        return realm().where(RouteToggle.class).findAll();
    }

    public void favoriteRoute(String routeId, boolean favorite) {
        FavoriteRoute favoriteRoute = new FavoriteRoute(routeId);

        realm().beginTransaction();
        if (favorite) {
            realm().copyToRealmOrUpdate(favoriteRoute);
        } else {
            FavoriteRoute deletedFavoriteRoute = realm().where(FavoriteRoute.class)
                    .equalTo("id", routeId).findFirst();

            if (deletedFavoriteRoute != null) {
                deletedFavoriteRoute.deleteFromRealm();
            }
        }

        realm().commitTransaction();
    }

    public void favoriteStop(String routeId, String address, boolean favorite) {
        FavoriteStop favoriteStop = new FavoriteStop(routeId, address);

        realm().beginTransaction();
        if (favorite) {
            realm().copyToRealmOrUpdate(favoriteStop);
        } else {
            // A stop is removed only when both routeId and address match.
            FavoriteStop deletedFavoriteStop = realm().where(FavoriteStop.class)
                    .equalTo("routeId", routeId)
                    .equalTo("address", address)
                    .findFirst();

            if (deletedFavoriteStop != null) {
                deletedFavoriteStop.deleteFromRealm();
            }
        }

        realm().commitTransaction();
    }

    public List<FavoriteStop> getFavoriteStops() {
        return realm().where(FavoriteStop.class).findAll();
    }

    public List<FavoriteRoute> getFavoriteRoutes() {
        return realm().where(FavoriteRoute.class).findAll();
    }
}
