/*
 * After a full launch through the installer, checks that DecodePack.dataDir is the folder SUtils
 * reports, that it was passed to the engine by nativeSetResourcePath, and that it holds the
 * unpacked data files.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    @Test
    public void installerUnpacksTheDataAndTheEngineGetsItsFolder() {
        StartGame.launch();
        assertEquals(DecodePack.dataDir, SUtils.getSDFolder());
        assertTrue(StartGame.printed().contains("GL2JNILib.nativeSetResourcePath(" + DecodePack.dataDir + ")"));
        assertTrue(new File(DecodePack.dataDir, "data/levels.txt").isFile());
        assertTrue(new File(DecodePack.dataDir, "FileList.txt").isFile());
    }
}
