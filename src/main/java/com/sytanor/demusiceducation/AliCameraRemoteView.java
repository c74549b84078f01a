/*
 * Shows a remote user's camera render surface from the RTC engine inside a frame layout for React
 * Native. Setting a uid moves that user's surface into this view so it fills it. A null uid or a
 * missing canvas detaches this view from its own parent instead. Each layout request is followed
 * by a posted measure and layout pass at the current size.
 */
package com.sytanor.demusiceducation;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alivc.rtc.AliRtcEngine;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;

import org.webrtc.sdk.SophonSurfaceView;

public class AliCameraRemoteView extends FrameLayout implements LifecycleEventListener {
  private String uid;
  public AliCameraRemoteView(Context context) {
    // The context must be a ReactContext, or this cast throws ClassCastException.
    super(context);
    ((ReactContext) context).addLifecycleEventListener(this);
  }

  public String getUid() {
    return this.uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
    // Drops any earlier surface so at most one child remains.
    removeAllViews();
    if (uid != null) {
      AliRtcEngine.AliVideoCanvas cameraCanvas = AliRtcEngine.getInstance(getContext()).getUserInfo(uid).getCameraCanvas();
      if (cameraCanvas != null) {
        SophonSurfaceView renderView = cameraCanvas.view;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // A view may have only one parent, so the surface leaves its old container first; adding
        // it while still attached would throw.
        if (renderView.getParent() != null) {
          ((ViewGroup)renderView.getParent()).removeView(renderView);
        }
        addView(renderView, layoutParams);
        getChildAt(0).setVisibility(View.VISIBLE);
      } else {
        if (this.getParent() != null) {
          ((ViewGroup)this.getParent()).removeView(this);
        }
        Log.d("AliCameraRemoteView", "无canvas");
      }
    } else {
      if (this.getParent() != null) {
        ((ViewGroup)this.getParent()).removeView(this);
      }
    }
  }

  @Override
  public void onHostResume() {

  }

  @Override
  public void onHostPause() {

  }

  @Override
  public void onHostDestroy() {

  }

  @Override
  public void requestLayout() {
    super.requestLayout();
    // Queues measureAndLayout so children are measured and laid out at this view's current bounds
    // after the request.
    post(measureAndLayout);
  }

  private final Runnable measureAndLayout = new Runnable() {
    @Override
    public void run() {
      measure(
              MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
      layout(getLeft(), getTop(), getRight(), getBottom());
    }
  };
}
