/*
 * Robolectric tests for the live-push component. setUp opens construction mocks for the pusher and
 * its config before mounting, so the component's pusher is the first mock constructed. Surface
 * holder callbacks are fired by hand on the preview view's fake holder, to check that only the
 * first surfaceCreated starts the async preview. The other tests cover the pushURL prop, the
 * startPush and rotate commands, the teardown order of destoryPusher, commands sent after
 * teardown, an isPushing that throws, and host destroy.
 */
package com.sytanor.demusiceducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Consumer;

/** The pusher is a mock. */
@RunWith(RobolectricTestRunner.class)
public class AliLiveViewTest {
    private ReactHost host;
    private MockedConstruction<AlivcLivePusher> pushers;
    private MockedConstruction<AlivcLivePushConfig> configs;
    private AliLiveView view;
    private AlivcLivePusher pusher;

    @Before
    public void setUp() {
        host = new ReactHost();
        // Both construction mocks must be open before mount, because they intercept only
        // constructor calls made while they are open.
        pushers = mockConstruction(AlivcLivePusher.class);
        configs = mockConstruction(AlivcLivePushConfig.class);
        view = host.mount("AliLiveView");
        pusher = pushers.constructed().get(0);
    }

    @After
    public void tearDown() {
        // Closed in reverse order of opening, with the host's static mocks last.
        configs.close();
        pushers.close();
        host.close();
    }

    /** The Android host's part: the preview surface's holder callbacks. */
    private void surface(Consumer<SurfaceHolder.Callback> event) {
        // Delivers the event to every callback registered on the preview view's fake surface
        // holder.
        shadowOf(view.mPreviewView).getFakeSurfaceHolder().getCallbacks().forEach(event);
    }

    @Test
    public void mountInitsThePusherAndTheFirstSurfaceStartsThePreview() {
        AlivcLivePushConfig config = configs.constructed().get(0);
        verify(config).setResolution(AlivcResolutionEnum.RESOLUTION_540P);
        verify(config).setQualityMode(AlivcQualityModeEnum.QM_FLUENCY_FIRST);
        // init receives the application context rather than the activity.
        verify(pusher).init(host.activity.getApplicationContext(), config);
        assertSame(view.mPreviewView, view.getChildAt(0));
        // Nothing is previewed until a surface exists.
        verify(pusher, never()).startPreviewAysnc(any());

        surface(callback -> callback.surfaceCreated(view.mPreviewView.getHolder()));
        verify(pusher).startPreviewAysnc(view.mPreviewView);
    }

    @Test
    public void laterSurfaceEventsStartNoSecondPreview() {
        SurfaceHolder holder = view.mPreviewView.getHolder();
        surface(callback -> callback.surfaceCreated(holder));
        surface(callback -> callback.surfaceChanged(holder, 0, 540, 960));
        surface(callback -> callback.surfaceCreated(holder));
        surface(callback -> callback.surfaceDestroyed(holder));
        surface(callback -> callback.surfaceCreated(holder));
        surface(callback -> callback.surfaceDestroyed(holder));
        // Three more surfaceCreated calls, around a change and two destroys, still leave exactly
        // one startPreviewAysnc.
        surface(callback -> callback.surfaceCreated(holder));

        verify(pusher).startPreviewAysnc(view.mPreviewView);
    }

    @Test
    public void pushUrlPropIsStored() {
        host.setProps(view, "pushURL", "rtmp://localhost/live/a");
        assertEquals("rtmp://localhost/live/a", view.getPushURL());
    }

    @Test
    public void startPushPushesToTheUrl() {
        host.command(view, "startPush", "rtmp://localhost/live/b");
        verify(pusher).startPush("rtmp://localhost/live/b");
    }

    @Test
    public void rotateSwitchesTheCamera() {
        host.command(view, "rotate");
        verify(pusher).switchCamera();
    }

    @Test
    public void destoryPusherStopsThePushTearsDownAndLaterCommandsDoNothing() {
        when(pusher.isPushing()).thenReturn(true);
        // Because isPushing answers true, teardown must stop the push first. The info listener is
        // cleared after destroy.
        host.command(view, "destoryPusher");

        InOrder order = inOrder(pusher);
        order.verify(pusher).stopPush();
        order.verify(pusher).stopPreview();
        order.verify(pusher).destroy();
        order.verify(pusher).setLivePushInfoListener(null);
        // After teardown these commands reach no pusher.
        host.command(view, "startPush", "rtmp://localhost/live/c");
        host.command(view, "rotate");
        verify(pusher, never()).startPush(any());
        verify(pusher, never()).switchCamera();
    }

    @Test
    public void destoryPusherStopsNoPushThatIsNotRunningAndGoesOnPastAFailingIsPushing() {
        // The mock's isPushing answers false by default, so no stopPush is expected.
        host.command(view, "destoryPusher");
        verify(pusher, never()).stopPush();
        verify(pusher).destroy();

        // A second mount builds a second pusher, found at constructed index 1.
        AliLiveView second = host.mount("AliLiveView");
        AlivcLivePusher failing = pushers.constructed().get(1);
        // The exception's message is logged under the AliLiveView tag, and teardown still goes on
        // to stopPreview and destroy.
        when(failing.isPushing()).thenThrow(new IllegalStateException("not initialised"));
        host.command(second, "destoryPusher");

        assertEquals("not initialised", ShadowLog.getLogsForTag("AliLiveView").get(0).msg);
        verify(failing, never()).stopPush();
        verify(failing).stopPreview();
        verify(failing).destroy();
    }

    @Test
    public void hostDestroyDestroysThePusher() {
        host.appContext.onHostDestroy();
        verify(pusher).destroy();
    }
}
