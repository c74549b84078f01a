package com.sytanor.demusiceducation;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alivc.rtc.AliRtcEngine;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.mockito.MockedStatic;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * React Native's part on the JVM, where its native bridge cannot load: the activity, the contexts,
 * a mocked CatalystInstance whose RCTEventEmitter prints and records what JS receives, and the
 * calls that the UI manager makes on the package's view managers. Used inside Robolectric.
 */
public class ReactHost implements RCTEventEmitter, AutoCloseable {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final ReactApplicationContext appContext = new ReactApplicationContext(activity);
    public final ThemedReactContext context;
    public final FrameLayout root = new FrameLayout(activity);
    private final List<Map.Entry<String, WritableMap>> received = new CopyOnWriteArrayList<>();
    private final Map<String, ViewManager> managers = new HashMap<>();
    private final Map<View, ViewManager> mounted = new IdentityHashMap<>();
    private final MockedStatic<Arguments> arguments = mockStatic(Arguments.class);
    private MockedStatic<AliRtcEngine> rtcEngines;
    private int nextTag = 1;

    public ReactHost() {
        arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
        arguments.when(Arguments::createArray).thenAnswer(invocation -> new JavaOnlyArray());
        CatalystInstance catalystInstance = mock(CatalystInstance.class, RETURNS_MOCKS);
        doReturn(this).when(catalystInstance).getJSModule(RCTEventEmitter.class);
        appContext.initializeWithInstance(catalystInstance);
        appContext.onHostResume(activity);
        context = new ThemedReactContext(appContext, activity);
        activity.setContentView(root);
        for (ViewManager manager : new AliViewPackage().createViewManagers(appContext)) {
            managers.put(manager.getName(), manager);
        }
    }

    /** The options prop of AliCameraRendenView with every credential that a join needs. */
    public static JavaOnlyMap credentials() {
        return JavaOnlyMap.of("channelID", "lesson-1", "userName", "teacher", "appid", "app-1", "gslb", "gslb.local",
                "userid", "u-teacher", "nonce", "nonce-1", "token", "token-1", "timestamp", 1700000000.0);
    }

    /** Makes AliRtcEngine.getInstance answer a mock, for tests that play the RTC cloud. */
    public AliRtcEngine mockRtcEngine() {
        AliRtcEngine engine = mock(AliRtcEngine.class);
        rtcEngines = mockStatic(AliRtcEngine.class);
        rtcEngines.when(() -> AliRtcEngine.getInstance(any())).thenReturn(engine);
        return engine;
    }

    /** Creates the component through its manager, as a child of the root, with these props. */
    @SuppressWarnings("unchecked")
    public <T extends View> T mount(String component, Object... props) {
        ViewManager manager = managers.get(component);
        View view = manager.createView(context, null, null, new JSResponderHandler());
        view.setId(nextTag++);
        root.addView(view);
        mounted.put(view, manager);
        if (props.length > 0) {
            setProps(view, props);
        }
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    public void setProps(View view, Object... props) {
        mounted.get(view).updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    }

    /** Sends the command by the id that the manager's getCommandsMap gives its name. */
    @SuppressWarnings("unchecked")
    public void command(View view, String name, Object... args) {
        ViewManager manager = mounted.get(view);
        Integer id = (Integer) manager.getCommandsMap().get(name);
        manager.receiveCommand(view, id, JavaOnlyArray.of(args));
    }

    /** Runs the main looper until done answers true, waiting for work on other threads. */
    public void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What still listens to the host's lifecycle, from React Native's private field. */
    public Set<?> lifecycleListeners() throws ReflectiveOperationException {
        Field listeners = ReactContext.class.getDeclaredField("mLifecycleEventListeners");
        listeners.setAccessible(true);
        return (Set<?>) listeners.get(appContext);
    }

    /** The payloads JS received under this event name, in order. */
    public List<WritableMap> events(String name) {
        List<WritableMap> found = new ArrayList<>();
        for (Map.Entry<String, WritableMap> event : received) {
            if (event.getKey().equals(name)) {
                found.add(event.getValue());
            }
        }
        return found;
    }

    @Override
    public void receiveEvent(int targetTag, String eventName, WritableMap event) {
        System.out.println("JS <- " + eventName + " from view " + targetTag + ": " + event);
        received.add(new AbstractMap.SimpleEntry<>(eventName, event));
    }

    @Override
    public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
    }

    @Override
    public void close() {
        if (rtcEngines != null) {
            rtcEngines.close();
        }
        arguments.close();
    }
}
