/*
 * Robolectric tests for the call component, driven through ReactHost with a mocked RTC engine.
 * Each test captures the event listener and the notifier that the component registers on the
 * engine, then fires their callbacks by hand. Callbacks that post to the main looper need
 * host.idle() before their effects are checked. Work on other threads is awaited with Mockito's
 * timeout. The tests cover engine setup on mount, the join with the credentials from options, the
 * foreground service, commands, remote-user events, remote canvases, error dialogs and teardown.
 */
package com.sytanor.demusiceducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;
import com.alivc.rtc.AliRtcEngine.AliVideoCanvas;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;
import com.sytanor.demusiceducation.service.ForegroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.webrtc.sdk.SophonSurfaceView;

import java.util.Collections;
import java.util.List;

/** The engine is a mock that plays the RTC cloud. */
@RunWith(RobolectricTestRunner.class)
public class AliCameraRendenViewTest {
    private ReactHost host;
    private AliRtcEngine engine;
    /**
     * The Robolectric application, whose shadow records the services that are started and stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        host = new ReactHost();
        engine = host.mockRtcEngine();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Mounts with the full credentials map, so a later startPreview has everything a join needs.
     */
    private AliCameraRendenView mountCall() {
        return host.mount("AliCameraRendenView", "options", ReactHost.credentials());
    }

    /**
     * verify expects exactly one call to setRtcEngineEventListener, so this must run before
     * leaveChannel makes a second call with null.
     */
    private AliRtcEngineEventListener listener() {
        ArgumentCaptor<AliRtcEngineEventListener> captor = ArgumentCaptor.forClass(AliRtcEngineEventListener.class);
        verify(engine).setRtcEngineEventListener(captor.capture());
        return captor.getValue();
    }

    /**
     * Same rule as listener(): call this only before teardown sets the notifier to null.
     */
    private AliRtcEngineNotify notifier() {
        ArgumentCaptor<AliRtcEngineNotify> captor = ArgumentCaptor.forClass(AliRtcEngineNotify.class);
        verify(engine).setRtcEngineNotify(captor.capture());
        return captor.getValue();
    }

    /**
     * Brings the view to the joined state: startPreview, then a join result of zero, then idle so
     * the main-looper work the callback posts gets to run.
     */
    private void joined(AliCameraRendenView view) {
        host.command(view, "startPreview");
        listener().onJoinChannelResult(0);
        host.idle();
    }

    /** Remote users u-teacher (the own userid) and u2, neither with a canvas yet. */
    private void remoteUsers() {
        // u-teacher equals the userid in the credentials, so the tests can check that the own user
        // is dropped from what JS receives.
        when(engine.getOnlineRemoteUsers()).thenReturn(new String[]{"u-teacher", "u2"});
        for (String uid : new String[]{"u-teacher", "u2"}) {
            // getCameraCanvas is not stubbed, so the mock answers null, which means neither user
            // has a canvas yet.
            AliRtcRemoteUserInfo info = mock(AliRtcRemoteUserInfo.class);
            when(info.getDisplayName()).thenReturn("name of " + uid);
            when(engine.getUserInfo(uid)).thenReturn(info);
        }
    }

    @Test
    public void mountStartsEngineAudioAndPreviewOffTheUiThread() {
        // A one-slot array lets the lambda record which thread called startPreview.
        Thread[] previewThread = new Thread[1];
        doAnswer(invocation -> previewThread[0] = Thread.currentThread()).when(engine).startPreview();
        AliCameraRendenView view = mountCall();

        // The component's first child is the local surface that must reach the engine as the view
        // of the local canvas.
        SophonSurfaceView local = (SophonSurfaceView) view.getChildAt(0);
        verify(engine).setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_180_320P_30, AliRtcVideoTrack.AliRtcVideoTrackCamera);
        ArgumentCaptor<AliVideoCanvas> canvas = ArgumentCaptor.forClass(AliVideoCanvas.class);
        verify(engine).setLocalViewConfig(canvas.capture(), eq(AliRtcVideoTrack.AliRtcVideoTrackCamera));
        assertSame(local, canvas.getValue().view);
        assertEquals(AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled, canvas.getValue().mirrorMode);
        verify(engine).setDeviceOrientationMode(AliRtcEngine.AliRtcOrientationMode.AliRtcOrientationModeLandscapeLeft);
        verify(engine, times(2)).enableSpeakerphone(true);
        verify(engine).startAudioCapture();
        verify(engine).startAudioPlayer();
        // The timeout of up to 2000 ms is needed because startPreview runs on another thread. The
        // next line checks that this thread is not the main looper's.
        verify(engine, timeout(2000)).startPreview();
        assertNotSame(Looper.getMainLooper().getThread(), previewThread[0]);
    }

    /**
     * The manager hands back the same view on each mount, even after the view is removed from the
     * root. Only after leaveChannel does a mount get a new view.
     */
    @Test
    public void managerKeepsOneViewUntilLeaveChannel() {
        AliCameraRendenView first = mountCall();
        assertSame(first, mountCall());
        assertEquals(1, host.root.getChildCount());
        host.root.removeView(first);
        assertSame(first, mountCall());

        host.command(first, "leaveChannel");
        assertNotSame(first, mountCall());
    }

    @Test
    public void startPreviewJoinsWithTheOptionsAndResultZeroStartsTheServiceAndSendsOnPrepared() {
        // mockConstruction captures the AliRtcAuthInfo that the component builds, so each setter
        // can be verified. The try block closes it before the listener is used.
        try (MockedConstruction<AliRtcAuthInfo> infos = mockConstruction(AliRtcAuthInfo.class)) {
            AliCameraRendenView view = mountCall();
            // Setting options to null after mount must not clear the credentials taken from the
            // first options map, because the join below still uses them.
            host.setProps(view, "options", null);
            host.command(view, "startPreview");
            AliRtcAuthInfo info = infos.constructed().get(0);
            verify(engine, timeout(2000)).joinChannel(info, "teacher");
            verify(info).setConferenceId("lesson-1");
            verify(info).setAppid("app-1");
            // The single gslb string from options becomes a one-element array.
            verify(info).setGslb(new String[]{"gslb.local"});
            verify(info).setUserId("u-teacher");
            verify(info).setNonce("nonce-1");
            verify(info).setToken("token-1");
            // The options carry the timestamp as the double 1700000000.0, and the join must
            // receive it as the long 1700000000L.
            verify(info).setTimestamp(1700000000L);
        }
        // A result of zero, followed by idle, must give JS exactly one onPrepared and start the
        // foreground service with the join's extras.
        listener().onJoinChannelResult(0);
        host.idle();

        assertEquals(1, host.events("onPrepared").size());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals("teacher", started.getStringExtra("username"));
        assertEquals("lesson-1", started.getStringExtra("channel"));
        assertTrue(started.getBooleanExtra("audioCapture", false));
        assertTrue(started.getBooleanExtra("audioPlay", false));
        // Only the presence of the rtcAuthInfo extra is checked, not its content.
        assertTrue(started.getExtras().containsKey("rtcAuthInfo"));
    }

    @Test
    public void joinResultOtherThanZeroSendsNothing() {
        AliCameraRendenView view = mountCall();
        host.command(view, "startPreview");
        // Any non-zero join result must send no onPrepared and start no service.
        listener().onJoinChannelResult(16908812);
        host.idle();

        assertTrue(host.events("onPrepared").isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void leaveChannelStopsTheRunningServiceAndTearsTheEngineDown() {
        AliCameraRendenView view = mountCall();
        joined(view);
        // The shadow ActivityManager is told that the service is running, so a running-service
        // check during leaveChannel finds it and stops it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ForegroundService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        host.command(view, "leaveChannel");

        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Order matters here: the notifier and the listener are cleared before stopPreview,
        // leaveChannel and destroy.
        InOrder order = inOrder(engine);
        order.verify(engine).setRtcEngineNotify(null);
        order.verify(engine).setRtcEngineEventListener(null);
        order.verify(engine).stopPreview();
        order.verify(engine).leaveChannel();
        order.verify(engine).destroy();
    }

    /**
     * When no running service is recorded, leaveChannel stops none. A later switchCamera and a
     * host destroy then cause no further engine calls: destroy happens once, switchCamera never
     * runs, and the view is gone from the lifecycle listeners.
     */
    @Test
    public void leaveChannelStopsNoServiceThatIsNotRunningAndLaterCallsDoNothing() throws ReflectiveOperationException {
        AliCameraRendenView view = mountCall();
        joined(view);
        host.command(view, "leaveChannel");
        host.command(view, "switchCamera");
        host.appContext.onHostDestroy();

        assertNull(shadowOf(app).getNextStoppedService());
        verify(engine).destroy();
        verify(engine, never()).switchCamera();
        // lifecycleListeners reads React Native's private listener set by reflection.
        assertFalse(host.lifecycleListeners().contains(view));
    }

    @Test
    public void muteAndCameraCommandsReachTheEngine() {
        AliCameraRendenView view = mountCall();
        // Waits for the mount's startPreview from the other thread, so the counts below start from
        // one call.
        verify(engine, timeout(2000)).startPreview();
        host.command(view, "muteLocalCamera", true);
        verify(engine).muteLocalCamera(true, AliRtcVideoTrack.AliRtcVideoTrackCamera);
        // Muting the camera also stops the preview, and unmuting starts it again, which is the
        // second startPreview counted below.
        verify(engine).stopPreview();
        host.command(view, "muteLocalCamera", false);
        verify(engine).muteLocalCamera(false, AliRtcVideoTrack.AliRtcVideoTrackCamera);
        verify(engine, times(2)).startPreview();

        host.command(view, "muteMicrophone", true);
        verify(engine).muteLocalMic(true);
        // muteMicrophone with true mutes the local mic and also mutes all remote audio playing.
        verify(engine).muteAllRemoteAudioPlaying(true);
        host.command(view, "muteRemoteAudioPlaying", "u2", true);
        verify(engine).muteRemoteAudioPlaying("u2", true);
        host.command(view, "switchCamera");
        verify(engine).switchCamera();
    }

    @Test
    public void accompanimentCommandsReachTheEngine() {
        AliCameraRendenView view = mountCall();
        host.command(view, "startAudioAccompany", "/sdcard/song.mp3");
        host.command(view, "pauseAudioAccompany");
        host.command(view, "resumeAudioAccompany");
        host.command(view, "stopAudioAccompany");

        InOrder order = inOrder(engine);
        // The path is forwarded with false, false and -1 as the remaining arguments, and the four
        // commands reach the engine in the order they were sent.
        order.verify(engine).startAudioAccompany("/sdcard/song.mp3", false, false, -1);
        order.verify(engine).pauseAudioAccompany();
        order.verify(engine).resumeAudioAccompany();
        order.verify(engine).stopAudioAccompany();
    }

    @Test
    public void remoteUserComingOnlineSendsTheUsersWithoutTheOwnUserid() {
        remoteUsers();
        mountCall();
        // An online notice makes the component list getOnlineRemoteUsers again and drop the own
        // userid. That leaves u2 alone in users, with its display name, and in ids.
        notifier().onRemoteUserOnLineNotify("u2");
        host.idle();

        List<WritableMap> updates = host.events("onRemoteUserUpdate");
        assertEquals(1, updates.size());
        assertEquals(JavaOnlyArray.of(JavaOnlyMap.of("displayName", "name of u2", "userID", "u2")), updates.get(0).getArray("users"));
        assertEquals(JavaOnlyArray.of("u2"), updates.get(0).getArray("ids"));
    }

    @Test
    public void eachRemoteChangeSendsTheUsersAndAFailedSubscribeSendsNothing() {
        remoteUsers();
        mountCall();
        AliRtcEngineEventListener listener = listener();
        AliRtcEngineNotify notify = notifier();
        // A subscribe result of 1 sends no onRemoteUserUpdate, even after idle.
        listener.onSubscribeResult("u2", 1, AliRtcVideoTrack.AliRtcVideoTrackCamera, AliRtcAudioTrack.AliRtcAudioTrackNo);
        host.idle();
        assertTrue(host.events("onRemoteUserUpdate").isEmpty());

        // Each of the next four callbacks sends its own onRemoteUserUpdate, counted as four below.
        listener.onSubscribeResult("u2", 0, AliRtcVideoTrack.AliRtcVideoTrackNo, AliRtcAudioTrack.AliRtcAudioTrackNo);
        listener.onUnsubscribeResult(1, "u2");
        notify.onRemoteUserUnPublish(engine, "u2");
        notify.onRemoteUserOffLineNotify("u2");
        host.idle();
        assertEquals(4, host.events("onRemoteUserUpdate").size());
    }

    @Test
    public void remoteCanvasesFollowTheVideoTrack() {
        remoteUsers();
        mountCall();
        AliRtcEngineNotify notify = notifier();
        ArgumentCaptor<AliVideoCanvas> canvas = ArgumentCaptor.forClass(AliVideoCanvas.class);

        // A notice without a video track configures no remote canvas.
        notify.onRemoteTrackAvailableNotify("u2", AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcVideoTrack.AliRtcVideoTrackNo);
        host.idle();
        verify(engine, never()).setRemoteViewConfig(any(), any(), any());

        // A camera track gets a canvas with a view in clip render mode, bound to u2's camera
        // track.
        notify.onRemoteTrackAvailableNotify("u2", AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcVideoTrack.AliRtcVideoTrackCamera);
        host.idle();
        verify(engine).setRemoteViewConfig(canvas.capture(), eq("u2"), eq(AliRtcVideoTrack.AliRtcVideoTrackCamera));
        assertNotNull(canvas.getValue().view);
        assertEquals(AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip, canvas.getValue().renderMode);

        notify.onRemoteTrackAvailableNotify("u2", AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcVideoTrack.AliRtcVideoTrackScreen);
        host.idle();
        verify(engine).setRemoteViewConfig(any(), eq("u2"), eq(AliRtcVideoTrack.AliRtcVideoTrackScreen));

        // Both tracks configure a canvas for the camera and one for the screen, which brings each
        // count to two.
        notify.onRemoteTrackAvailableNotify("u2", AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcVideoTrack.AliRtcVideoTrackBoth);
        host.idle();
        verify(engine, times(2)).setRemoteViewConfig(any(), eq("u2"), eq(AliRtcVideoTrack.AliRtcVideoTrackCamera));
        verify(engine, times(2)).setRemoteViewConfig(any(), eq("u2"), eq(AliRtcVideoTrack.AliRtcVideoTrackScreen));
        // All four track notices send an update, including the one without video.
        assertEquals(4, host.events("onRemoteUserUpdate").size());
    }

    @Test
    public void byeSendsOnBye() {
        mountCall();
        // There is no idle() here, so onBye must reach JS without waiting for main-looper work.
        notifier().onBye(1);
        assertEquals(1, host.events("onBye").size());
    }

    @Test
    public void onlyTheTwoNetworkErrorsShowTheExitDialog() {
        mountCall();
        AliRtcEngineEventListener listener = listener();
        // Any code other than the two below shows no dialog.
        listener.onOccurError(12345);
        host.idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Each of these two codes shows an AlertDialog with the code in its title, the fixed
        // message and a confirm button. The dialog is dismissed before the next code is tried.
        for (int code : new int[]{16908812, 33620229}) {
            listener.onOccurError(code);
            host.idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("ErrorCode : " + code, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            assertEquals("网络超时，请退出房间", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            dialog.dismiss();
        }
    }

    @Test
    public void hostDestroyDestroysTheEngine() {
        mountCall();
        // A host destroy alone, with no leaveChannel first, must destroy the engine.
        host.appContext.onHostDestroy();
        verify(engine).destroy();
    }
}
