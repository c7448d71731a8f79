/*
 * Asks a rewards web service for items owed to this game and device, then reports to a
 * RewardsListener on the thread that runs this task. Each item goes to onRewardItem in order.
 * After that, the response's message title and content go to onRewardsMessage, or
 * onNoRewards(null) is called when the list is empty. A non-zero status gives
 * onRewardsMessage(null, message), and a null response or any exception ends in onNoRewards.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import com.solsatra.android.ANMP.GloftSFHM.GLUtils.Device;

import org.json.JSONArray;
import org.json.JSONObject;

final class RewardsFetchTask implements Runnable {
    final String gameCode;
    final int langIndex;
    final RewardsListener callback;

    RewardsFetchTask(String gameCode, int langIndex, RewardsListener callback) {
        this.gameCode = gameCode;
        this.langIndex = langIndex;
        this.callback = callback;
    }

    public final void run() {
        try {
            // The query carries the game code, a fixed game version, the language code picked by
            // langIndex and three device identifiers from Device.
            String httpResponse = IGPFreemiumActivity.getHttpResponse("https://ads.rewards.example/redir/rewards.php?action=retrieveItems&game_code=" + gameCode + "&game_ver=" + "1.0.2a" + "&lang=" + GameActivity.languageCodes[langIndex] + "&androidid=" + Device.getAndroidId() + "&user=" + Device.getSerial() + "&hdidfv=" + Device.getHDIDFV());
            if (httpResponse != null) {
                JSONObject jsonObject = new JSONObject(httpResponse);
                if (jsonObject.getInt("status") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // These getters keep no values, but each throws if its field is missing or
                        // unreadable. One bad item stops the loop and goes to the catch, after the
                        // earlier items were already delivered.
                        obj.getInt("id");
                        obj.getString("type");
                        obj.getInt("amount");
                        obj.getInt("isInstall");
                        obj.getString("destGameCode");
                        obj.getString("creation");
                        callback.onRewardItem(obj);
                    }

                    // The message object is read only when at least one item came back.
                    if (jsonArray.length() != 0) {
                        JSONObject messageJsonObj = jsonObject.getJSONObject("message");
                        callback.onRewardsMessage(messageJsonObj.getString("title"), messageJsonObj.getString("content"));
                    } else {
                        callback.onNoRewards(null);
                    }
                } else {
                    callback.onRewardsMessage(null, jsonObject.getString("message"));
                }
            } else {
                callback.onNoRewards(null);
            }
        } catch (Exception ex) {
            // This gives text such as "Exception occured: " plus the exception message. A callback
            // that throws inside the try also ends up here.
            String errorMessage = "Exception occured: " + ex.getMessage();
            callback.onNoRewards(errorMessage);
        }

        // The garbage-collection request runs after every outcome.
        System.gc();
    }
}
