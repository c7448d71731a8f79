/*
 * Runs DecodePack for result and checks the unpacked data folder over three runs. The first is a
 * full install, the second leaves the files untouched, and the third follows one file being
 * changed and another deleted, and restores both. A subclass that sees only the system assets
 * checks that a missing archive gives STATE_ERROR.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecodePackTest {
    private static Activity unpack(Class<? extends DecodePack> cls) {
        return StartGame.runForResult(cls, new Intent());
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(DecodePack.dataDir, name).toPath()));
    }

    @Test
    public void fullInstallThenUpToDateThenIncrementalUpdate() throws Exception {
        Activity pack = unpack(DecodePack.class);
        assertEquals(DecodePack.STATE_DONE, shadowOf(pack).getResultCode());
        // The progress label must show a positive whole percentage followed by "% loaded...".
        assertTrue(((TextView) pack.findViewById(R.id.loaderText)).getText().toString().matches("[1-9][0-9]*% loaded\\.\\.\\."));
        assertEquals("1.0.2a", read("Version.txt").trim());
        List<String> list = Files.readAllLines(new File(DecodePack.dataDir, "FileList.txt").toPath());
        assertEquals(3, list.size());
        // FileList.txt must list levels.txt with the file's actual modification time among its
        // fields.
        assertTrue(list.contains("data/levels.txt;0;46;" + new File(DecodePack.dataDir, "data/levels.txt").lastModified() + ";46"));
        String config = read("data/config.txt");
        File levels = new File(DecodePack.dataDir, "data/levels.txt");
        // The timestamp is moved back 500 ms, so any rewrite by the next run would show as a
        // change in the check that follows it.
        levels.setLastModified(levels.lastModified() - 500);
        long kept = levels.lastModified();

        unpack(DecodePack.class);
        assertEquals(kept, levels.lastModified());

        // Changes config.txt and deletes levels.txt. The next run must put config.txt back to its
        // first content and recreate levels.txt with a matching FileList line.
        Files.write(new File(DecodePack.dataDir, "data/config.txt").toPath(), "changed".getBytes());
        assertTrue(levels.delete());
        pack = unpack(DecodePack.class);
        assertEquals(DecodePack.STATE_DONE, shadowOf(pack).getResultCode());
        assertEquals(config, read("data/config.txt"));
        assertTrue(levels.isFile());
        assertTrue(Files.readAllLines(new File(DecodePack.dataDir, "FileList.txt").toPath())
                .contains("data/levels.txt;0;46;" + levels.lastModified() + ";46"));
    }

    public static class NoArchivePack extends DecodePack {
        @Override
        public AssetManager getAssets() {
            // The system resources' assets lack the game's archive, so the run cannot find it.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void aMissingArchiveFails() {
        assertEquals(DecodePack.STATE_ERROR, shadowOf(unpack(NoArchivePack.class)).getResultCode());
    }
}
