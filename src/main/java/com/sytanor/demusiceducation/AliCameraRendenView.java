/*
 * Wraps an RTC engine in a React Native view that previews the local camera, joins a channel and
 * reports session events to JS. The constructor builds one engine, attaches both listener objects,
 * adds a full-size surface for the local camera, and starts audio and a background preview.
 * joinChannel later copies the JS-set credentials into auth info; a zero join result starts a
 * foreground service and emits onPrepared. Remote-user callbacks are posted to the UI thread and
 * end in sendOnlineUsers, which emits the whole remote list. leaveChannel or host destruction
 * destroys the engine and nulls the field, after which every engine command and queued task
 * returns early.
 */
package com.sytanor.demusiceducation;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.sytanor.demusiceducation.bean.RTCAuthInfo;
import com.sytanor.demusiceducation.service.ForegroundService;
import com.sytanor.demusiceducation.utils.AppUtils;
import com.sytanor.demusiceducation.utils.ThreadUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliStatusInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;
import org.webrtc.sdk.SophonSurfaceView;

/**
 * Native view that shows the local camera preview, joins an RTC channel with credentials set from
 * JS, and reports onPrepared, onBye and onRemoteUserUpdate back to JS. The engine and preview
 * start in the constructor; the setters only take effect when joinChannel is called.
 */
public class AliCameraRendenView extends FrameLayout implements LifecycleEventListener {
    /**
     * These are the event names handed to receiveEvent, so changing one changes which JS event
     * handler fires.
     */
    private final static String NAME_PREPARE_EVENT = "onPrepared";
    private final static String NAME_BYE_EVENT = "onBye";
    private final static String NAME_REMOTE_USER_UPDATE_EVENT = "onRemoteUserUpdate";
    private                                                             boolean            mGrantPermission = false;
    private                                                             Bundle             mBundle;
    /**
     * Built once, on the first zero join result, then reused by later joins; leaveChannel and
     * onHostDestroy use it to stop the service, and null means this view has started none.
     */
    private                                                             Intent             mForeServiceIntent;

    /**
     * Credential fields stay untouched until joinChannel copies them into AliRtcAuthInfo, so a
     * setter called after the join has no effect on the current session.
     */
    private String channelID;
    private String appid;
    private String gslb;
    private String userid;
    private String nonce;
    private String token;
    private String userName;
    /**
     * Stays 0 if setTimestamp is never called, and that 0 is what goes into the auth info.
     */
    private long timestamp;

    /**
     * Null before initRTCEngineAndStartPreview runs and again after leaveChannel or onHostDestroy;
     * each engine command and each posted UI task checks it first.
     */
    private AliRtcEngine mAliRtcEngine;
    /**
     * Measures this view at its current width and height with EXACTLY specs, then lays it out at
     * its current bounds, so its children get sized and placed; requestLayout posts it.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };
    private RTCAuthInfo rtcAuthInfo;

    public String getChannelID() {
        return channelID;
    }

    /**
     * The channel ID becomes the conference ID in the auth info and the "channel" extra for the
     * foreground service.
     */
    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The user name is passed as the display name to the engine's joinChannel and as the
     * "username" extra for the service.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getGslb() {
        return gslb;
    }

    /**
     * joinChannel wraps this single value in a one-element array; if it is never set, that array
     * holds null.
     */
    public void setGslb(String gslb) {
        this.gslb = gslb;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Besides joining, sendOnlineUsers compares against this ID to leave the local user out of the
     * remote list.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The context must be a ReactContext or the cast throws. The engine must exist before
     * openJoinChannelBeforeNeedParams runs, because that method calls it with no null check.
     */
    public AliCameraRendenView(Context context) {
        super(context);
        ((ReactContext) context).addLifecycleEventListener(this);
        initRTCEngineAndStartPreview();
        openJoinChannelBeforeNeedParams();
    }

    /**
     * The null guard makes a second call do nothing. Listeners are attached before any capture or
     * join so that every callback reaches this view, and initLocalView comes last because it
     * configures the engine just created.
     */
    private void initRTCEngineAndStartPreview() {
        if (mAliRtcEngine != null) {
            return;
        }

        mAliRtcEngine = AliRtcEngine.getInstance(getContext().getApplicationContext());
        mAliRtcEngine.setRtcEngineEventListener(mEventListener);
        mAliRtcEngine.setRtcEngineNotify(mEngineNotify);
        initLocalView();
    }


    /**
     * Speakerphone, audio capture and playback start at once on the calling thread; only the
     * camera preview is handed to a background thread.
     */
    private void openJoinChannelBeforeNeedParams() {
        mAliRtcEngine.enableSpeakerphone(true);
        mAliRtcEngine.startAudioCapture();
        mAliRtcEngine.startAudioPlayer();

        //在子线程开启本地预览
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                mAliRtcEngine.startPreview();
            }
        });
    }

    /**
     * 发送事件给 js 层
     *
     * @param eName  事件名称
     * @param key    事件参数的键
     * @param params 事件参数的值
     */
    private void sendEvent(String eName, String key, String params) {
        // Concatenating with "" turns a null value into the text "null" instead of failing.
        // getId() is the view's React tag, so the event reaches this view's own JS component.
        Log.d("MUSIC", "发送消息" + eName + ": " + key);
        WritableMap event = Arguments.createMap();
        event.putString(key, params + "");
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), eName, event);
    }

    /**
     * The surface is built from the current Activity and added first, so it is child 0; onLayout
     * and the last line here both rely on that index.
     */
    private void initLocalView() {
        ReactContext reactContext = (ReactContext) getContext();
        SophonSurfaceView localView = new SophonSurfaceView(reactContext.getCurrentActivity());
        addView(localView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A translucent format with on-top Z-order keeps the preview surface drawn above other
        // surfaces in the window.
        localView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        localView.setZOrderOnTop(true);
        localView.setZOrderMediaOverlay(true);
        //把本地视频流渲染到localView上

        //设置本地预览的视频发布的 Profile
        if (mAliRtcEngine != null) {
            // The camera track's video profile is set before its canvas is bound.
            mAliRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_180_320P_30,
                    AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

            AliRtcEngine.AliVideoCanvas aliVideoCanvas = new AliRtcEngine.AliVideoCanvas();
            aliVideoCanvas.view = localView;
            aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
            aliVideoCanvas.mirrorMode = AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled;

            mAliRtcEngine.setLocalViewConfig(aliVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            // The orientation mode is fixed here, independent of how the device is held.
            mAliRtcEngine.setDeviceOrientationMode(AliRtcEngine.AliRtcOrientationMode.AliRtcOrientationModeLandscapeLeft);
            mAliRtcEngine.enableSpeakerphone(true);
        }
        getChildAt(0).setVisibility(VISIBLE);
    }

    /**
     * 加入频道
     */
    public void joinChannel() {
        // Every setter (appid, nonce, timestamp, userid, gslb, token, channelID, userName) must be
        // called first; unset fields go into the auth info as null or 0.
        if (mAliRtcEngine == null) {
            return;
        }
        // The auth info is built on the calling thread from the field values at this moment; later
        // setter calls do not change it.
        AliRtcAuthInfo authInfo = new AliRtcAuthInfo();
        authInfo.setAppid(appid);
        authInfo.setNonce(nonce);
        authInfo.setTimestamp(timestamp);
        authInfo.setUserId(userid);
        authInfo.setGslb(new String[]{gslb});
        authInfo.setToken(token);
        authInfo.setConferenceId(channelID);

        // Both publish flags are set before the join starts, so they apply to this join.
        mAliRtcEngine.setAutoPublish(true, true);
        // The join runs off the calling thread. A thrown exception is only printed, and a non-zero
        // result sends no event, so JS sees only success, through onPrepared.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAliRtcEngine.joinChannel(authInfo, userName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 离开房间
     */
    public void leaveChannel() {
        // The service is stopped only if this view created its intent and AppUtils reports the
        // service as running.
        if (mForeServiceIntent != null && AppUtils.isServiceRunning(getContext(), ForegroundService.class.getName())) {
            getContext().stopService(mForeServiceIntent);
        }
        if (mAliRtcEngine != null) {
            // Listeners are cleared first so that callbacks from the leave and destroy steps do
            // not reach this view. The preview is stopped, the channel left and the engine
            // destroyed, in that order; the field is cleared, so later commands do nothing.
            mAliRtcEngine.setRtcEngineNotify(null);
            mAliRtcEngine.setRtcEngineEventListener(null);
            mAliRtcEngine.stopPreview();
            mAliRtcEngine.leaveChannel();
            mAliRtcEngine.destroy();
            mAliRtcEngine = null;
        }
        ((ReactContext) getContext()).removeLifecycleEventListener(this);
    }


    /**
     * 回调
     */
    private AliRtcEngineEventListener mEventListener = new AliRtcEngineEventListener() {
        // These callbacks come from the engine, so any UI or service work is posted to the UI
        // thread.
        @Override
        public void onOccurError(int error) {
            processOccurError(error);
        }

        @Override
        public void onJoinChannelResult(int result) {
            // Only a result of 0 starts the service and emits onPrepared; any other result is
            // dropped silently.
            ThreadUtils.runOnUiThread(() -> {
                if (result == 0) {
                    if (mForeServiceIntent == null) {
                        mForeServiceIntent = new Intent(getContext(), ForegroundService.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("username", userName);
                        bundle.putString("channel", channelID);
                        bundle.putBoolean("audioCapture", true);
                        bundle.putBoolean("audioPlay", true);
                        bundle.putSerializable("rtcAuthInfo", rtcAuthInfo);
                        mForeServiceIntent.putExtras(bundle);
                    }
                    // From API 26 on, Android requires startForegroundService to launch a service
                    // meant to run in the foreground.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getContext().startForegroundService(mForeServiceIntent);
                    } else {
                        getContext().startService(mForeServiceIntent);
                    }
                    sendEvent(NAME_PREPARE_EVENT, "", "");
                }
            });
        }

        /**
         * 主动订阅的结果
         */
        @Override
        public void onSubscribeResult(String uid,
                                      int result, AliRtcEngine.AliRtcVideoTrack videoTrack, AliRtcEngine.AliRtcAudioTrack audioTrack) {
            // Only a successful subscription refreshes the remote display.
            if (result == 0) {
                updateRemoteDisplay(uid, audioTrack, videoTrack);
            }
        }

        /**
         * 主动退订的结果
         * @param result
         * @param uid
         */
        @Override
        public void onUnsubscribeResult(int result, String uid) {
            // Whatever the result, the user is treated as having no tracks, so updateRemoteDisplay
            // takes its no-video branch and just resends the list.
            updateRemoteDisplay(uid, AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
        }

        @Override
        public void onConnectionLost() {
        }

        @Override
        public void onConnectionRecovery() {
        }

        @Override
        public void onLeaveChannelResult(int result) {
        }

        @Override
        public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality,
                                            AliRtcEngine.AliRtcNetworkQuality downQuality) {
        }

        @Override
        public void onOccurWarning(int warning) {
        }

        @Override
        public void onPerformanceLow() {
        }

        @Override
        public void onPermormanceRecovery() {
        }

        @Override
        public void onPublishResult(int result, String publishId) {
        }

        @Override
        public void onTryToReconnect() {
        }

        @Override
        public void onUnpublishResult(int result) {
        }
    };

    /**
     * Every remote-user change here ends in a full resend of the online list, not in a per-user
     * event.
     */
    private AliRtcEngineNotify mEngineNotify = new AliRtcEngineNotify() {
        @Override
        public void onRemoteUserUnPublish(AliRtcEngine engine, String uid) {
            updateRemoteDisplay(uid, AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
        }

        @Override
        public void onRemoteUserOffLineNotify(final String uid) {
            removeRemoteUser(uid);
        }

        @Override
        public void onRemoteTrackAvailableNotify(String uid,
                                                 AliRtcEngine.AliRtcAudioTrack at, AliRtcEngine.AliRtcVideoTrack vt) {
            updateRemoteDisplay(uid, at, vt);
        }

        @Override
        public void onSubscribeChangedNotify(String s, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack) {

        }

        @Override
        public void onParticipantSubscribeNotify(AliSubscriberInfo[] aliSubscriberInfos, int i) {

        }

        @Override
        public void onParticipantUnsubscribeNotify(AliParticipantInfo[] aliParticipantInfos, int i) {

        }

        @Override
        public void onParticipantStatusNotify(AliStatusInfo[] aliStatusInfos, int i) {

        }

        @Override
        public void onBye(int i) {
            // Unlike the other events, onBye is sent directly from the callback thread rather than
            // posted to the UI thread.
            sendEvent(NAME_BYE_EVENT, "", "");
        }

        @Override
        public void onFirstFramereceived(String uid, String trackId, String width, int height) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onFirstPacketSent(String s, String s1, String s2, int i) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onFirstPacketReceived(String s, String s1, String s2, int i) {
        }

        @Override
        public void onRemoteUserOnLineNotify(String uid) {
            addRemoteUser(uid);
        }
    };


    /**
     * Only these two error codes show a dialog; every other error code is ignored.
     */
    private void processOccurError(int error) {
        // 需要提示退出房间的错误码
        switch (error) {
            case 16908812:
            case 33620229:
                noSessionExit(error);
                break;
        }
    }

    private void noSessionExit(int error) {
        // The dialog runs on the UI thread and its button only closes it; leaving the channel is
        // still up to the caller.
        ThreadUtils.runOnUiThread(() -> new AlertDialog.Builder(getContext())
                .setTitle("ErrorCode : " + error)
                .setMessage("网络超时，请退出房间")
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .create().show());
    }

    /**
     * 当前的生命周期的状态（暂停）
     */
    @Override
    public void onHostPause() {
    }

    /**
     * 当前的生命周期的状态（继续）
     */
    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostDestroy() {
        if (mForeServiceIntent != null) {
            getContext().stopService(mForeServiceIntent);
        }
        if (mAliRtcEngine != null) {
            // Destroys the engine without leaving the channel, which only leaveChannel does.
            mAliRtcEngine.destroy();
            mAliRtcEngine = null;
        }
    }

    /**
     * Besides muting the camera track, this stops the preview on mute and starts it again on
     * unmute.
     */
    public void muteLocalCamera(boolean isMute) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.muteLocalCamera(isMute, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            if (isMute) {
                mAliRtcEngine.stopPreview();
            } else {
                mAliRtcEngine.startPreview();
            }
        }
    }

    /**
     * One flag drives both sides: muting also silences every remote user's playback, and unmuting
     * restores both.
     */
    public void muteMicrophone(boolean isMute) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.muteLocalMic(isMute);
            mAliRtcEngine.muteAllRemoteAudioPlaying(isMute);
        }

    }

    /**
     * This mutes one remote user's playback by ID and leaves the local microphone alone.
     */
    public void muteRemoteAudioPlaying(String id, boolean isMute) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.muteRemoteAudioPlaying(id, isMute);
        }

    }

    public void switchCamera() {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.switchCamera();
        }
    }

    public void startAudioAccompany(String file) {
        if (mAliRtcEngine != null) {
            // Only the file path comes from the caller; the other three arguments are fixed.
            mAliRtcEngine.startAudioAccompany(file, false, false, -1);
        }
    }

    public void pauseAudioAccompany() {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.pauseAudioAccompany();
        }
    }

    public void stopAudioAccompany() {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.stopAudioAccompany();
        }
    }

    public void resumeAudioAccompany() {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.resumeAudioAccompany();
        }
    }

    /**
     * The work is posted to the UI thread, and the engine and user info are checked again there,
     * because teardown or the user leaving can happen before it runs. Example: vt Both, with a
     * camera canvas that has a view and no screen canvas, reuses the camera canvas, creates a new
     * screen canvas, then sends the list. An unlisted vt returns without sending.
     */
    private void updateRemoteDisplay(final String uid,
                                     final AliRtcEngine.AliRtcAudioTrack at, final AliRtcEngine.AliRtcVideoTrack vt) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAliRtcEngine == null) {
                    return;
                }
                final AliRtcRemoteUserInfo userInfo = mAliRtcEngine.getUserInfo(uid);
                if (userInfo == null) {
                    return;
                }
                AliRtcEngine.AliVideoCanvas cameraCanvas = userInfo.getCameraCanvas();
                AliRtcEngine.AliVideoCanvas screenCanvas = userInfo.getScreenCanvas();
                if (vt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                    // 无视频轨时只刷新在线用户列表
                } else if (vt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                    AliRtcEngine.AliVideoCanvas aliVideoCanvas = createCanvasIfNull(cameraCanvas);
                    //把远端视频流渲染到aliVideoCanvas上
                    mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                } else if (vt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                    AliRtcEngine.AliVideoCanvas aliVideoCanvas = createCanvasIfNull(screenCanvas);
                    mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else if (vt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                    AliRtcEngine.AliVideoCanvas aliVideoCanvas = createCanvasIfNull(cameraCanvas);
                    mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    aliVideoCanvas = createCanvasIfNull(screenCanvas);
                    mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else {
                    return;
                }
                // Reached for the no-video, camera, screen and both-tracks cases, so JS gets a
                // fresh list after each.
                sendOnlineUsers();
            }
        });

    }

    /**
     * The callers check that the engine is non-null before calling this. The two arrays are filled
     * in the same order, so users[i] and ids[i] describe one person. Example: online users
     * ["a","b"] with userid "b" gives users [{displayName, userID "a"}] and ids ["a"].
     */
    private void sendOnlineUsers() {
        WritableArray array = Arguments.createArray();
        WritableArray ids = Arguments.createArray();
        String[] onlineRemoteUsers = mAliRtcEngine.getOnlineRemoteUsers();
        for (String id : onlineRemoteUsers) {
            if (!id.equals(userid)) {
                WritableMap user = Arguments.createMap();
                AliRtcRemoteUserInfo info = mAliRtcEngine.getUserInfo(id);
                user.putString("displayName", info.getDisplayName());
                user.putString("userID", id);
                array.pushMap(user);
                ids.pushString(id);
            }
        }
        WritableMap event = Arguments.createMap();
        event.putArray("users", array);
        event.putArray("ids", ids);
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), NAME_REMOTE_USER_UPDATE_EVENT, event);
    }

    /**
     * A canvas is reused if it already has a view; otherwise a new canvas gets a new on-top
     * surface and clip render mode.
     */
    private AliRtcEngine.AliVideoCanvas createCanvasIfNull(AliRtcEngine.AliVideoCanvas aliVideoCanvas) {
        if (aliVideoCanvas == null || aliVideoCanvas.view == null) {
            aliVideoCanvas = new AliRtcEngine.AliVideoCanvas();
            SophonSurfaceView view = new SophonSurfaceView(getContext());
            view.setZOrderOnTop(true);
            view.setZOrderMediaOverlay(true);
            aliVideoCanvas.view = view;
            aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        }
        return aliVideoCanvas;
    }

    /**
     * The uid is not needed here, because the whole list is rebuilt from the engine rather than
     * edited.
     */
    private void addRemoteUser(final String uid) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAliRtcEngine == null) {
                    return;
                }
                sendOnlineUsers();
            }
        });
    }

    /**
     * As with addRemoteUser, the full list is resent; the engine check covers callbacks that
     * arrive after teardown.
     */
    private void removeRemoteUser(final String uid) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAliRtcEngine == null) {
                    return;
                }
                sendOnlineUsers();
            }
        });
    }

    /**
     * 重写本视图的OnLayout方法，此方法是当布局呗确定时回调的。
     *
     * @param changed 是否发生改变
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Calling requestLayout on child 0 ends in this view's own requestLayout override, which
        // posts measureAndLayout.
        super.onLayout(changed, l, t, r, b);
        // 获取第一个子控件 -> 本地预览的 SophonSurfaceView
        View child = getChildAt(0);
        //请求子控件重新布局即可
        child.requestLayout();
    }

    /**
     * 子控件请求重新布局 -> 即子控件调用 requestLayout
     */
    @Override
    public void requestLayout() {
        // Posting defers the explicit measure and layout to a later message on this view's thread
        // instead of running them inside the current call.
        super.requestLayout();
        //重新测量并布局本视图
        post(measureAndLayout);
    }
}
