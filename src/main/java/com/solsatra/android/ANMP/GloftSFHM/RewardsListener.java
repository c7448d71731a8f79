package com.solsatra.android.ANMP.GloftSFHM;

/**
 * Receives the outcome of a RewardsFetchTask.
 */
interface RewardsListener {
}
