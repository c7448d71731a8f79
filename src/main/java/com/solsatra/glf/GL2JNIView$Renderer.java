package com.solsatra.glf;

import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftSFHM.GameActivity;

/**
 * Forwards surface events and frames to GL2JNILib.
 */
final class GL2JNIView$Renderer
  implements FrameRenderer
{
  private GL2JNIView$Renderer()
  {
  }

  GL2JNIView$Renderer(byte b)
  {
    this();
  }

  @Override
  public final void onSurfaceCreated()
  {
    GL2JNILib.stateChanged(true);
  }

  @Override
  public final void onSurfaceChanged(int width, int height)
  {
      // From API 19 the passed size is replaced by the real display size. If that fails, it falls
      // back to the display metrics. One device model gets a fixed height of 1535.
      if (Build.VERSION.SDK_INT >= 19) {
          try {
              Display display = GameActivity.instance2.getWindowManager().getDefaultDisplay();
              Point size = new Point();
              display.getRealSize(size);
              width = size.x;
              height = size.y;

              if (Build.MODEL.equals("SM-N915FY")) {
                  height = 1535;
              }
          }
          catch (Exception ex) {
              DisplayMetrics displaymetrics = new DisplayMetrics();
              GameActivity.instance2.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
              width = displaymetrics.widthPixels;
              height = displaymetrics.heightPixels;
          }
      }

      // Landscape: width is always the longer side
      if (width < height) {
          int t = width;
          width = height;
          height = t;
      }

      // Stored for the touch clamping in GL2JNIView.onTouchEvent.
      GameActivity.unusedCounter = width;
      GameActivity.pendingInputId = height;

      // On this device the usable height may differ from 766; shift the text field and render at 766 either way
      if (Build.MODEL.equals("MediaPad 10 FHD") && (android.os.Build.VERSION.SDK_INT >= 14) && (android.os.Build.VERSION.SDK_INT <= 18)) {
          if (766 != GameActivity.pendingInputId) {
              GameActivity.gamePaused = true;
              if (GameActivity.editText != null) {
                  RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams)GameActivity.editText.getLayoutParams();
                  lparams.topMargin = GameActivity.editY;
              }
              height = 766;
          } else {
              GameActivity.gamePaused = false;
              if (GameActivity.editText != null) {
                  RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams)GameActivity.editText.getLayoutParams();
                  lparams.topMargin = GameActivity.editY - 43;
              }
              height = 766;
          }
      }

      // With scale below 1 the native side is resized to the scaled size, and the width and height
      // computed above are ignored.
      if (GL2JNIActivity.scale < 1.0D)
      {
          GL2JNILib.resize(GL2JNIActivity.scaledWidth, GL2JNIActivity.scaledHeight);
      }
      else
      {
          GL2JNILib.resize(width, height);
      }
  }

  private static void onSurfaceLost() {}

  @Override
  public final void onDrawFrame()
  {
    GameActivity.hideSolsatraLogo();

    // drawing is false only while this call runs.
    GL2JNIView.drawing = false;
    if (GL2JNIView.hasWindowFocus && !GL2JNIActivity.paused)
    {
        // Once skipFrames is set, it clears on the fourth focused, unpaused frame. step still runs
        // on every such frame.
        if (GL2JNIView.skipFrames && ++GL2JNIView.skippedFrameCount > 3) {
            GL2JNIView.skipFrames = false;
            GL2JNIView.skippedFrameCount = 0;
        }

        GL2JNILib.step();
    }
    GL2JNIView.drawing = true;
  }
}
