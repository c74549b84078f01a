/*
 * Stand-in for the Aliyun RTC SDK's engine (camera, microphone, renderer and RTC cloud), which no
 * registry serves. It keeps what it is told and logs each call; joinChannel checks the auth info
 * and answers onJoinChannelResult from another thread.
 */
package com.alivc.rtc;

import android.content.Context;
import android.util.Log;

import org.webrtc.sdk.SophonSurfaceView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Singleton that logs each call and keeps what it is told in fields, with no media or network
 * work. joinChannel answers 0, or ERR_JOIN_BAD_PARAM when appid, userId, conferenceId, nonce or
 * token is null. The answer goes on a new thread to the listener set at call time, so it never
 * runs on the caller's thread. Remote users appear only when setRemoteViewConfig creates their
 * entry, and leaveChannel clears them. destroy drops the shared instance, so the next getInstance
 * builds a fresh one.
 */
public class AliRtcEngine {
    private static final String TAG = "AliRtcEngine";
    /** Error code answered to a join whose auth info lacks a field. */
    public static final int ERR_JOIN_BAD_PARAM = 1;
    private static AliRtcEngine sInstance;

    public enum AliRtcVideoProfile { AliRTCSDK_Video_Profile_180_320P_30 }

    public enum AliRtcVideoTrack { AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth }

    public enum AliRtcAudioTrack { AliRtcAudioTrackNo }

    public enum AliRtcRenderMode { AliRtcRenderModeAuto, AliRtcRenderModeClip }

    public enum AliRtcRenderMirrorMode { AliRtcRenderMirrorModeAllEnabled }

    public enum AliRtcOrientationMode { AliRtcOrientationModeLandscapeLeft }

    public enum AliRtcNetworkQuality { }

    public static class AliVideoCanvas {
        public SophonSurfaceView view;
        public AliRtcRenderMode renderMode;
        public AliRtcRenderMirrorMode mirrorMode;
    }

    AliRtcEngineEventListener listener;
    AliRtcEngineNotify notify;
    AliRtcVideoProfile videoProfile;
    AliVideoCanvas localCanvas;
    AliRtcOrientationMode orientationMode;
    boolean speakerphone, audioCapture, audioPlayer, preview, autoPublish, autoSubscribe;
    boolean cameraMuted, micMuted, allRemoteAudioMuted, frontCamera = true;
    String accompanyFile;
    boolean accompanyPaused;
    final Map<String, Boolean> remoteAudioMuted = new LinkedHashMap<>();
    final Map<String, AliRtcRemoteUserInfo> remoteUsers = new LinkedHashMap<>();

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AliRtcEngine();
        }
        return sInstance;
    }

    private static void log(String call) {
        Log.d(TAG, call);
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        log("setRtcEngineEventListener " + listener);
        this.listener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        log("setRtcEngineNotify " + notify);
        this.notify = notify;
    }

    public void enableSpeakerphone(boolean enable) {
        log("enableSpeakerphone " + enable);
        speakerphone = enable;
    }

    public void startAudioCapture() {
        log("startAudioCapture");
        audioCapture = true;
    }

    public void startAudioPlayer() {
        log("startAudioPlayer");
        audioPlayer = true;
    }

    public void startPreview() {
        log("startPreview on " + Thread.currentThread().getName());
        preview = true;
    }

    public void stopPreview() {
        log("stopPreview");
        preview = false;
    }

    public void setVideoProfile(AliRtcVideoProfile profile, AliRtcVideoTrack track) {
        log("setVideoProfile " + profile + " " + track);
        videoProfile = profile;
    }

    public void setLocalViewConfig(AliVideoCanvas canvas, AliRtcVideoTrack track) {
        log("setLocalViewConfig " + canvas.renderMode + " " + canvas.mirrorMode + " " + track);
        localCanvas = canvas;
    }

    public void setDeviceOrientationMode(AliRtcOrientationMode mode) {
        log("setDeviceOrientationMode " + mode);
        orientationMode = mode;
    }

    public void setAutoPublish(boolean autoPublish, boolean autoSubscribe) {
        log("setAutoPublish " + autoPublish + " " + autoSubscribe);
        this.autoPublish = autoPublish;
        this.autoSubscribe = autoSubscribe;
    }

    public void joinChannel(AliRtcAuthInfo authInfo, String userName) {
        log("joinChannel " + authInfo.conferenceId + " as " + userName);
        final int result = authInfo.appid != null && authInfo.userId != null && authInfo.conferenceId != null
                && authInfo.nonce != null && authInfo.token != null ? 0 : ERR_JOIN_BAD_PARAM;
        final AliRtcEngineEventListener target = listener;
        new Thread(() -> {
            log("onJoinChannelResult " + result);
            if (target != null) {
                target.onJoinChannelResult(result);
            }
        }).start();
    }

    public void leaveChannel() {
        log("leaveChannel");
        remoteUsers.clear();
    }

    public void destroy() {
        log("destroy");
        synchronized (AliRtcEngine.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public void muteLocalCamera(boolean mute, AliRtcVideoTrack track) {
        log("muteLocalCamera " + mute + " " + track);
        cameraMuted = mute;
    }

    public void muteLocalMic(boolean mute) {
        log("muteLocalMic " + mute);
        micMuted = mute;
    }

    public void muteAllRemoteAudioPlaying(boolean mute) {
        log("muteAllRemoteAudioPlaying " + mute);
        allRemoteAudioMuted = mute;
    }

    public void muteRemoteAudioPlaying(String uid, boolean mute) {
        log("muteRemoteAudioPlaying " + uid + " " + mute);
        remoteAudioMuted.put(uid, mute);
    }

    public void switchCamera() {
        log("switchCamera");
        frontCamera = !frontCamera;
    }

    public void startAudioAccompany(String fileName, boolean localPlay, boolean replaceMic, int loopCycles) {
        log("startAudioAccompany " + fileName);
        accompanyFile = fileName;
        accompanyPaused = false;
    }

    public void pauseAudioAccompany() {
        log("pauseAudioAccompany");
        accompanyPaused = true;
    }

    public void resumeAudioAccompany() {
        log("resumeAudioAccompany");
        accompanyPaused = false;
    }

    public void stopAudioAccompany() {
        log("stopAudioAccompany");
        accompanyFile = null;
    }

    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        return remoteUsers.get(uid);
    }

    public String[] getOnlineRemoteUsers() {
        return remoteUsers.keySet().toArray(new String[0]);
    }

    public void setRemoteViewConfig(AliVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
        log("setRemoteViewConfig " + uid + " " + track);
        AliRtcRemoteUserInfo info = remoteUsers.get(uid);
        if (info == null) {
            info = new AliRtcRemoteUserInfo(uid);
            remoteUsers.put(uid, info);
        }
        // Any track other than screen, including Both and No, stores the canvas as the camera
        // canvas.
        if (track == AliRtcVideoTrack.AliRtcVideoTrackScreen) {
            info.screenCanvas = canvas;
        } else {
            info.cameraCanvas = canvas;
        }
    }
}
