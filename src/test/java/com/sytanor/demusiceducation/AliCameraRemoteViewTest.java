/*
 * Robolectric tests for the remote-camera component. Each test mounts it through ReactHost with an
 * options map carrying a uid, then checks how the view takes the camera canvas that the mocked
 * engine reports for that user. A canvas view that is found moves into the component, full size
 * and visible. A null uid, null options or a null canvas leaves the component detached from its
 * parent. setUp mocks the engine before any mount, and tearDown closes the static mocks.
 */
package com.sytanor.demusiceducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.sdk.SophonSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class AliCameraRemoteViewTest {
    private ReactHost host;
    private AliRtcEngine engine;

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
     * Makes engine.getUserInfo(uid) answer a mock whose getCameraCanvas returns the given canvas,
     * which may be null, and hands that same canvas back.
     */
    private AliRtcEngine.AliVideoCanvas userWithCanvas(String uid, AliRtcEngine.AliVideoCanvas cameraCanvas) {
        AliRtcRemoteUserInfo info = mock(AliRtcRemoteUserInfo.class);
        when(info.getCameraCanvas()).thenReturn(cameraCanvas);
        when(engine.getUserInfo(uid)).thenReturn(info);
        return cameraCanvas;
    }

    @Test
    public void theUsersCameraCanvasFillsTheView() {
        AliRtcEngine.AliVideoCanvas canvas = userWithCanvas("u2", new AliRtcEngine.AliVideoCanvas());
        canvas.view = new SophonSurfaceView(host.activity);
        FrameLayout elsewhere = new FrameLayout(host.activity);
        // The canvas view is attached to another parent first, so the test can prove the component
        // takes it away from that parent.
        elsewhere.addView(canvas.view);

        AliCameraRemoteView view = host.mount("AliCameraRemoteView", "options", JavaOnlyMap.of("uid", "u2"));

        assertSame(canvas.view, view.getChildAt(0));
        assertEquals(0, elsewhere.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, canvas.view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, canvas.view.getLayoutParams().height);
        assertEquals(View.VISIBLE, canvas.view.getVisibility());
    }

    @Test
    public void noUidOrNoCameraCanvasMakesTheViewLeaveItsParent() {
        AliCameraRemoteView none = host.mount("AliCameraRemoteView", "options", JavaOnlyMap.of("uid", null));
        assertNull(none.getParent());
        assertNull(host.mount("AliCameraRemoteView", "options", null).getParent());

        userWithCanvas("u3", null);
        AliCameraRemoteView noCanvas = host.mount("AliCameraRemoteView", "options", JavaOnlyMap.of("uid", "u3"));
        assertNull(noCanvas.getParent());
        assertEquals(0, noCanvas.getChildCount());
    }
}
