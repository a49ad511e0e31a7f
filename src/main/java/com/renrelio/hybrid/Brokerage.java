/*
 * Holds four strings about a site and a post, each read and written through its own getter and
 * setter without checks.
 */
package com.renrelio.hybrid;

public class Brokerage {
    /**
     * The fields are package-private, so same-package code can skip the accessors; each stays null
     * until set.
     */
    String siteUrl;
    String siteName;
    String siteId;
    String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }


    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteName() {
        return siteName;
    }


    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }


    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteId() {
        return siteId;
    }

}
