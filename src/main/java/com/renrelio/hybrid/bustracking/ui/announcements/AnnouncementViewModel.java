/*
 * Holds one route's name and the list of announcement strings shown under it. The list is stored
 * by reference, so models built from the same list share it.
 */
package com.renrelio.hybrid.bustracking.ui.announcements;

import java.util.List;

public class AnnouncementViewModel {
    private String routeName;
    private List<String> announcements;

    public AnnouncementViewModel(String routeName, List<String> announcements) {
        this.routeName = routeName;
        this.announcements = announcements;
    }

    public List<String> getAnnouncements() {
        return announcements;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setAnnouncements(List<String> announcements) {
        this.announcements = announcements;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }
}
