/*
 * Shows a camera preview and pushes it as a live stream through the Alivc live pusher SDK, inside
 * a FrameLayout whose single child is a full-size SurfaceView. The constructor sets 540p
 * fluency-first output, adds the surface, initializes the pusher and registers the view for React
 * host lifecycle callbacks. Preview starts the first time the surface is created, and
 * mSurfaceStatus tracks that. startPush then streams to a URL, and rotate switches the camera.
 * destroyPush stops and releases everything in order, after which the pusher-based methods do
 * nothing.
 */
package com.sytanor.demusiceducation;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.dycui.baseui.utils.Logger;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;

public class AliLiveView extends FrameLayout implements LifecycleEventListener {
    public SurfaceView mPreviewView;
    private AlivcLivePusher mAlivcLivePusher = null;
    private AlivcLivePushConfig mAlivcLivePushConfig;
    /**
     * Starts as UNINITED. Only the first surfaceCreated seen in that state starts preview, and a
     * surface recreated after DESTROYED is only marked RECREATED.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    private String pushURL;

    /**
     * The context must be a ReactContext, because the constructor casts it to register this view
     * for host resume, pause and destroy callbacks.
     */
    public AliLiveView(Context context) {
        super(context);
        ((ReactContext) context).addLifecycleEventListener(this);

        // The config is filled in before init further down, which receives it.
        mAlivcLivePushConfig  = new AlivcLivePushConfig();
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_FLUENCY_FIRST);


        mPreviewView = new SurfaceView(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(mPreviewView, params);

        // Index 0 is the preview surface just added.
        getChildAt(0).setVisibility(VISIBLE);

        // mCallback is an instance field initializer, so it is already set when the constructor
        // body runs.
        mPreviewView.getHolder().addCallback(mCallback);
        mAlivcLivePusher = new AlivcLivePusher();


        // Init failures are only printed. The pusher field stays non-null, so later calls still
        // reach that object.
        try {
            mAlivcLivePusher.init(getContext().getApplicationContext(), mAlivcLivePushConfig);
        } catch (IllegalArgumentException e) {
            // 请检查入参
            e.printStackTrace();
        } catch (IllegalStateException e) {
            // 请检查SDK是否已正确加载
            e.printStackTrace();
        }

        mAlivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher pusher) {
                // 预览已开始
            }
            @Override
            public void onPreviewStoped(AlivcLivePusher pusher) {
                // 预览已停止
            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher pusher) {

            }

            @Override
            public void onPushStarted(AlivcLivePusher pusher) {
            }

            @Override
            public void onPushPauesed(AlivcLivePusher pusher) {

            }

            @Override
            public void onPushResumed(AlivcLivePusher pusher) {

            }

            @Override
            public void onPushStoped(AlivcLivePusher pusher) {
                // 推流已停止
            }
            @Override
            public void onPushRestarted(AlivcLivePusher pusher) {
            }

            @Override
            public void onFirstAVFramePushed(AlivcLivePusher pusher) {

            }

            @Override
            public void onDropFrame(AlivcLivePusher pusher, int countBefore, int countAfter) {

            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr) {

            }

            @Override
            public void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps) {

            }
        });
    }

    /**
     * Returns the last URL set by the prop or by startPush.
     */
    public String getPushURL() {
        return pushURL;
    }

    public void setPushURL(String pushURL) {
        this.pushURL = pushURL;
    }

    @Override
    public void onHostResume() {

    }
    @Override
    public void onHostPause() {

    }
    /**
     * Drives preview start from the surface lifecycle, where the created, changed and destroyed
     * callbacks each overwrite mSurfaceStatus.
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Surface创建
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                // Guards against destroyPush having cleared the pusher before the surface appears.
                if (mAlivcLivePusher != null) {
                    try {
                        mAlivcLivePusher.startPreviewAysnc(mPreviewView);
                    } catch (IllegalArgumentException e) {
// 请检查SurfaceView参数
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
// 请检查SurfaceView或SDK是否已正确初始化
                        e.printStackTrace();
                    }
                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                // A recreated surface only records its state; preview is not started again on this
                // path.
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    @Override
    public void onHostDestroy() {
        // Runs when the React host is destroyed. An IllegalStateException from destroy is printed
        // and swallowed, and the field keeps its reference.
        if (mAlivcLivePusher != null) {
            try {
                mAlivcLivePusher.destroy();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Teardown runs in this order: stop pushing if active, stop preview, destroy, detach listener,
     * then null the field and stop listening to the host. Once the field is null, rotate and
     * startPush do nothing.
     */
    public void destroyPush() {
        if (mAlivcLivePusher != null) {
            try {
                // A failure while stopping is logged, and teardown still goes on to stopPreview
                // and destroy.
                if (mAlivcLivePusher.isPushing()) {
                    mAlivcLivePusher.stopPush();
                }
            } catch (Exception e) {
                Logger.d("AliLiveView", e.getLocalizedMessage());
            }

            mAlivcLivePusher.stopPreview();
            mAlivcLivePusher.destroy();
            mAlivcLivePusher.setLivePushInfoListener(null);
            mAlivcLivePusher = null;
        }
        ((ReactContext) getContext()).removeLifecycleEventListener(this);
    }
    public void rotate() {
        if (mAlivcLivePusher != null) {
            mAlivcLivePusher.switchCamera();
        }
    }
    /**
     * The URL is stored only when the pusher exists; after destroyPush the call is dropped without
     * storing it.
     */
    public void startPush(String pushURL) {
        if (mAlivcLivePusher != null) {
            this.pushURL = pushURL;
            mAlivcLivePusher.startPush(pushURL);
        }
    }
}
