/*
 * Stand-in for the Aliyun live-push SDK's pusher (camera, encoder and RTMP), which no registry
 * serves. It keeps its state, logs each call and calls the listener's preview and push callbacks.
 */
package com.alivc.live.pusher;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

/**
 * Keeps config, listener, view and URL in fields, logs each call and calls the listener from the
 * start and stop methods on the caller's thread; startPreviewAysnc throws until init has run or
 * after destroy, and isPushing only tests for a stored URL.
 */
public class AlivcLivePusher {
    private static final String TAG = "AlivcLivePusher";
    private AlivcLivePushConfig config;
    private AlivcLivePushInfoListener listener;
    private SurfaceView previewView;
    private String pushUrl;
    private boolean frontCamera = true;

    public void init(Context context, AlivcLivePushConfig config) {
        Log.d(TAG, "init " + config.resolution + " " + config.qualityMode);
        this.config = config;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        Log.d(TAG, "setLivePushInfoListener " + listener);
        this.listener = listener;
    }

    public void startPreviewAysnc(SurfaceView view) {
        Log.d(TAG, "startPreviewAysnc");
        if (config == null) {
            throw new IllegalStateException("init first");
        }
        previewView = view;
        if (listener != null) {
            listener.onPreviewStarted(this);
        }
    }

    public void stopPreview() {
        Log.d(TAG, "stopPreview");
        previewView = null;
        if (listener != null) {
            listener.onPreviewStoped(this);
        }
    }

    public void startPush(String url) {
        Log.d(TAG, "startPush " + url);
        pushUrl = url;
        if (listener != null) {
            listener.onPushStarted(this);
        }
    }

    public boolean isPushing() {
        return pushUrl != null;
    }

    public void stopPush() {
        Log.d(TAG, "stopPush " + pushUrl);
        pushUrl = null;
        if (listener != null) {
            listener.onPushStoped(this);
        }
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        Log.d(TAG, "switchCamera front=" + frontCamera);
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        config = null;
        previewView = null;
        pushUrl = null;
    }
}
