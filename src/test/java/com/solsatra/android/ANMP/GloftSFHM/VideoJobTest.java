/*
 * Checks the video path end to end. GL2JNIActivity.sLaunchVideoPlayer starts MyVideoView for a
 * result, passing the file's full path under SUtils.getSDFolder(). That activity plays the path in
 * a VideoView and finishes either when playback completes or on a touch.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;
import com.solsatra.glf.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @Test
    public void videoPlaysAndCloses() {
        GameActivity game = StartGame.launch().get();
        assertTrue(GL2JNIActivity.sLaunchVideoPlayer("intro.mp4"));
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(SUtils.getSDFolder() + "/intro.mp4", intent.getStringExtra("video_name"));
        MyVideoView player = Robolectric.buildActivity(MyVideoView.class, intent).setup().get();
        ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
        // The VideoView is expected as the first child of the first child of the content frame; a
        // different layout breaks these casts.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        assertEquals(intent.getStringExtra("video_name"), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The completion listener is called directly with a null MediaPlayer, because the shadow
        // view never plays the file.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        // A fresh activity is built for the touch case because the first one is already finishing.
        MyVideoView touched = Robolectric.buildActivity(MyVideoView.class, intent).setup().get();
        touched.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(touched.isFinishing());
    }
}
