/*
 * Holds one notification as received, all as text: isRead is a flag in string form and createdAt
 * an unparsed time string, so sorting or testing it needs parsing.
 */
package com.jalrefen.bombercaffe.model;

/**
 * A notification sent to the user.
 */
public class NotificationModel {
    private String notificationId;
    private String title;
    private String message;
    private String createdAt;
    private String imageUrl;
    private String isRead;

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsRead() {
        return isRead;
    }
}
