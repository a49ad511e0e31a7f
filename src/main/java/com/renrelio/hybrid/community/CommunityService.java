/*
 * Mutable bean for one community service, filled through its setters and read through its getters.
 * It implements Serializable, so a whole instance can pass through Java serialization; all its
 * fields are Strings or a boolean.
 */
package com.renrelio.hybrid.community;

import java.io.Serializable;

/**
 * A service (route operator) of a community, as listed by 11PL, and whether the rider marked it
 * as a favourite.
 */
public class CommunityService implements Serializable {
    private String id;
    private String name;
    private String location;
    private String communityId;
    private String supplierName;
    /**
     * False until setFavorite(true) is called, because Java gives boolean fields that default.
     */
    private boolean favorite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
