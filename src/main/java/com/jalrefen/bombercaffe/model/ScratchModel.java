/*
 * Holds the current scratch card as text: its id, the playerWinLose value, a description, the
 * foreground image and the terms path. Fields start null and have no setters.
 */
package com.jalrefen.bombercaffe.model;

/**
 * The user's current scratch card.
 */
public class ScratchModel {
    private String scratchId;
    private String playerWinLose;
    private String description;
    private String foregroundImage;
    private String termPath;

    public String getScratchId() {
        return scratchId;
    }

    public String getPlayerWinLose() {
        return playerWinLose;
    }

    public String getDescription() {
        return description;
    }

    public String getForegroundImage() {
        return foregroundImage;
    }

    public String getTermPath() {
        return termPath;
    }
}
