package com.solsatra.android.ANMP.GloftSFHM.installer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftSFHM.DecodePack;

/**
 * Puts the game data in place: records the data folder, runs DecodePack and hands its result
 * (DecodePack.STATE_DONE when the data is in place) back to the game.
 */
public class GameInstaller extends Activity {
    public static boolean sbStarted = false;
    public static final String mPreferencesName = "GameInstallerPrefs";
    private static final int REQUEST_DECODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sbStarted = true;
        getSharedPreferences(mPreferencesName, MODE_PRIVATE).edit()
                .putString("SDFolder", DecodePack.dataDir).commit();
        startActivityForResult(new Intent(this, DecodePack.class), REQUEST_DECODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DECODE) {
            setResult(resultCode);
            finish();
        }
    }
}
