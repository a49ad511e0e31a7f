package com.renrelio.hybrid.community;

/**
 * A state (region) that communities belong to, as listed by 12S: its id and name.
 */
public class CommunityState {
    /**
     * Both fields are null until set.
     */
    private String id;
    private String name;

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
}
