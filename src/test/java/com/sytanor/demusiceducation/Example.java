/*
 * Plays one scripted session for each component through ReactHost and prints what JS receives and
 * which service was started. The call component is joined, muted, given accompaniment and left.
 * The remote component is mounted with a null uid. The live component gets a surface, a push, a
 * rotate and a teardown. It asserts nothing.
 */
package com.sytanor.demusiceducation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The example, run by the README's start command: React Native's part mounts the three components
 * through the package, sets their props, sends their commands and prints what JS receives and what
 * the stand-ins in stubs/ are told.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Sends Robolectric's captured log lines to standard output, so they print among the event
        // lines.
        ShadowLog.stream = System.out;
        try (ReactHost host = new ReactHost()) {
            System.out.println("== AliCameraRendenView: mount, options, startPreview, leaveChannel");
            View call = host.mount("AliCameraRendenView", "options", ReactHost.credentials());
            host.command(call, "startPreview");
            // Polls because onPrepared depends on work off the main thread. It runs at most 300
            // rounds of a 10 ms sleep plus a looper idle, about 3 s in all.
            host.idleUntil(() -> !host.events("onPrepared").isEmpty());
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            System.out.println("started " + service.getComponent().getClassName() + " " + service.getExtras());
            host.command(call, "muteMicrophone", true);
            host.command(call, "startAudioAccompany", "/sdcard/song.mp3");
            host.command(call, "leaveChannel");

            System.out.println("== AliCameraRemoteView: options {uid: null}");
            // A null uid leaves the remote view without a parent, so this line is expected to
            // print false.
            View remote = host.mount("AliCameraRemoteView", "options", JavaOnlyMap.of("uid", null));
            System.out.println("remote view attached: " + (remote.getParent() != null));

            System.out.println("== AliLiveView: mount, surface created, startPush, rotate, destoryPusher");
            AliLiveView live = host.mount("AliLiveView", "pushURL", "rtmp://localhost/live/demo");
            // Fires surfaceCreated on each holder callback, as Android does when the surface is
            // ready.
            for (SurfaceHolder.Callback callback : shadowOf(live.mPreviewView).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(live.mPreviewView.getHolder());
            }
            host.command(live, "startPush", "rtmp://localhost/live/demo");
            host.command(live, "rotate");
            host.command(live, "destoryPusher");
            // Runs any main-looper work still queued before the host closes its mocks.
            host.idle();
        }
    }
}
