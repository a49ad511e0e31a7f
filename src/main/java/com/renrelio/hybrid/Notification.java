/*
 * Holds one notification: type, group id, text, content and time as Strings, plus a read flag.
 * Each has a getter and setter with no checks.
 */
package com.renrelio.hybrid;

public class Notification {

    /**
     * The String fields start as null and stay null until they are set.
     */
    private String notificationType;
    private String notificationGroupId;
    private String notificationText;
    private String notificationContent;
    private String notificationTime;
    /**
     * Starts false, so a notification counts as unread until setIsRead(true) is called.
     */
    private boolean isRead;

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationGroupId() {
        return notificationGroupId;
    }

    public void setNotificationGroupId(String notificationGroupId) {
        this.notificationGroupId = notificationGroupId;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Overwrites the read flag with the given value rather than toggling it.
     */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }
}
