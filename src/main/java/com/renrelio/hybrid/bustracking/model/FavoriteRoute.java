package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Application user can select favorite routes. This class models routes that a user has selected
 * as their favorite.
 */
public class FavoriteRoute extends RealmObject {

    /**
     * The id is the primary key, so a route can be a favorite at most once.
     */
    @PrimaryKey
    private String id;

    /**
     * No-argument constructor is required by Realm.
     */
    public FavoriteRoute() {
    }

    public FavoriteRoute(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
