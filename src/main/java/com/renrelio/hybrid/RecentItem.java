/*
 * Plain record pairing a display name, icon resource id, URL, fragment key and optional community
 * item with a hit count; the fields are package-private, so same-package code can read them
 * directly.
 */
package com.renrelio.hybrid;

import com.renrelio.hybrid.community.CommunityItem;

public class RecentItem {
    String name;
    String url;
    int icon;
    String fragment;
    CommunityItem communityItem;
    /**
     * Neither constructor sets it, so it stays 0 until setHitCount is called.
     */
    int hitCount;

    public RecentItem() {

    }

    /**
     * Parameter order puts icon before url, unlike the field order.
     */
    public RecentItem(String name,int icon, String url, String fragment,CommunityItem communityItem) {
        this.name=name;
        this.url=url;
        this.icon=icon;
        this.fragment=fragment;
        this.communityItem=communityItem;
    }

    public CommunityItem getCommunityItem() {
        return communityItem;
    }

    public String getFragment() {
        return fragment;
    }

    public int getHitCount() {
        return hitCount;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setCommunityItem(CommunityItem communityItem) {
        this.communityItem = communityItem;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
