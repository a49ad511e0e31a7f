package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Application user can select favorite stops. This class models stops that a user has selected
 * as their favorite.
 */
public class FavoriteStop extends RealmObject {
    @PrimaryKey
    private String _id;
    private String address;
    private String routeId;

    public FavoriteStop() {
    }

    public FavoriteStop(String routeId, String address) {
        this.routeId = routeId;
        this.address = address;
        // Key is route id and address joined by a space, so "12" and "Main St" give "12 Main St";
        // the same address on two routes makes two distinct favorites.
        this._id = String.format("%s %s", routeId, address);
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return _id;
    }

    public String getRouteId() {
        return routeId;
    }
}
