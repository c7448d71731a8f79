package com.solsatra.android.ANMP.GloftSFHM;

import org.json.JSONObject;

/**
 * Receives the outcome of a RewardsFetchTask.
 */
interface RewardsListener {
    /** An item of the answer, its six fields read. */
    void onRewardItem(JSONObject item);

    /** The answer's message: title and content with items, or the message of a non-zero status (title null). */
    void onRewardsMessage(String title, String content);

    /** Nothing to show: no items, no answer, or the error message of a failure (null for the first two). */
    void onNoRewards(String errorMessage);
}
