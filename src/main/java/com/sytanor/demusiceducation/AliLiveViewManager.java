/*
 * Exposes AliLiveView to React Native under the name AliLiveView and builds a new view for each
 * mount instead of caching one. The pushURL prop only stores a URL on the view. Three named
 * commands, startPush, destoryPusher and rotate, are turned into view calls by their integer ID.
 */
package com.sytanor.demusiceducation;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nonnull;

public class AliLiveViewManager extends SimpleViewManager<AliLiveView> {

    private static final int COMMAND_START_PUSH_ID = 1;
    private static final String COMMAND_START_PUSH_NAME = "startPush";

    private static final int COMMAND_DESTROY_PUSH_ID = 2;
    /**
     * JavaScript must dispatch this exact spelling.
     */
    private static final String COMMAND_DESTROY_PUSH_NAME = "destoryPusher";

    private static final int COMMAND_ROTATE_ID = 3;
    private static final String COMMAND_ROTATE_NAME = "rotate";

    @Override
    protected AliLiveView createViewInstance(ThemedReactContext reactContext) {

        return new AliLiveView(reactContext);
    }

    @ReactProp(name = "pushURL")
    public void setPushURL(AliLiveView view, String pushURL) {
        view.setPushURL(pushURL);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
            COMMAND_START_PUSH_NAME, COMMAND_START_PUSH_ID,
            COMMAND_DESTROY_PUSH_NAME , COMMAND_DESTROY_PUSH_ID,
            COMMAND_ROTATE_NAME, COMMAND_ROTATE_ID
        );
    }

    @Override
    public void receiveCommand(@Nonnull AliLiveView view, int commandType, ReadableArray args) {
        // Unmatched IDs are ignored.
        switch (commandType) {
            case COMMAND_START_PUSH_ID:
                // The URL passed at index 0 is the one pushed, and it replaces any value set
                // through the pushURL prop.
                view.startPush(args.getString(0));
                break;
            case COMMAND_DESTROY_PUSH_ID:
                view.destroyPush();
                break;
            case COMMAND_ROTATE_ID:
                view.rotate();
                break;
        }
    }

    @Override
    public String getName() {
        return "AliLiveView";
    }
}
