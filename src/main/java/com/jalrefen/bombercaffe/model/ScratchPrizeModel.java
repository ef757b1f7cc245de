package com.jalrefen.bombercaffe.model;

/**
 * A prize won with a scratch card.
 */
public class ScratchPrizeModel {
    private String id;
    private String rewardTitle;

    public String getId() {
        return id;
    }

    public String getRewardTitle() {
        return rewardTitle;
    }
}
