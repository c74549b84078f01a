/*
 * Registers a native camera view with React Native under the name AliCameraRendenView, keeping one
 * cached view that creation returns again until a leaveChannel command clears it. The options prop
 * copies connection fields into the view. Three bubbling events (onRemoteUserUpdate, onPrepared,
 * onBye) are declared for it. Ten named commands are mapped to integer IDs, which receiveCommand
 * turns into calls on the view.
 */
package com.sytanor.demusiceducation;

import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AliCameraRendenViewManager extends SimpleViewManager<AliCameraRendenView> {

    /**
     * Each command has a string name, which JavaScript dispatches, and an integer ID, which
     * receiveCommand switches on. getCommandsMap links the two, so a new command needs a pair
     * here, an entry there and a case below.
     */
    private static final int COMMAND_START_PREVIEW_ID = 1;
    private static final String COMMAND_START_PREVIEW_NAME = "startPreview";

    private static final int COMMAND_LEAVE_CHANNEL_ID = 2;
    private static final String COMMAND_LEAVE_CHANNEL_NAME = "leaveChannel";

    private static final int COMMAND_MUTE_CAMERA_ID = 3;
    private static final String COMMAND_MUTE_CAMERA_NAME = "muteLocalCamera";

    private static final int COMMAND_MUTE_MICROPHONE_ID = 4;
    private static final String COMMAND_MUTE_MICROPHONE_NAME = "muteMicrophone";


    private static final int COMMAND_SWITCH_CAMERA_ID = 5;
    private static final String COMMAND_SWITCH_CAMERA_NAME = "switchCamera";

    private static final int COMMAND_START_AUDIO_ACCOMPANY_ID = 6;
    private static final String COMMAND_START_AUDIO_ACCOMPANY_NAME = "startAudioAccompany";

    private static final int COMMAND_PAUSE_AUDIO_ACCOMPANY_ID = 7;
    private static final String COMMAND_PAUSE_AUDIO_ACCOMPANY_NAME = "pauseAudioAccompany";

    private static final int COMMAND_RESUME_AUDIO_ACCOMPANY_ID = 8;
    private static final String COMMAND_RESUME_AUDIO_ACCOMPANY_NAME = "resumeAudioAccompany";

    private static final int COMMAND_STOP_AUDIO_ACCOMPANY_ID = 9;
    private static final String COMMAND_STOP_AUDIO_ACCOMPANY_NAME = "stopAudioAccompany";

    private static final int COMMAND_MUTE_REMOTE_AUDIO_PLAYING_ID = 10;
    private static final String COMMAND_MUTE_REMOTE_AUDIO_PLAYING_NAME = "muteRemoteAudioPlaying";


    /**
     * Shared across every createViewInstance call on this manager, so all mounts reuse one view;
     * only the leaveChannel command sets it back to null.
     */
    private AliCameraRendenView aliCameraRendenView;

    @Override
    protected AliCameraRendenView createViewInstance(ThemedReactContext reactContext) {

        // The first call builds the view. Later calls detach the cached view from its current
        // parent, if an unmount has not already, because a view can have only one parent and
        // adding it elsewhere would throw.
        if (aliCameraRendenView == null)
            aliCameraRendenView = new AliCameraRendenView(reactContext);
        else if (aliCameraRendenView.getParent() != null)
            ((ViewGroup) aliCameraRendenView.getParent()).removeView(aliCameraRendenView);

        // Hands back the same object on every call until the cache is cleared.
        return aliCameraRendenView;
    }

    @ReactProp(name = "options")
    public void setOptions(AliCameraRendenView view, ReadableMap options) {
        // Each key is read unconditionally, so the options map is expected to carry all eight
        // keys. "timestamp" is read as an int, the rest as strings. A removed prop keeps them.
        if (options == null) {
            return;
        }
        view.setChannelID(options.getString("channelID"));
        view.setUserName(options.getString("userName"));
        view.setAppid(options.getString("appid"));
        view.setGslb(options.getString("gslb"));
        view.setUserid(options.getString("userid"));
        view.setNonce(options.getString("nonce"));
        view.setToken(options.getString("token"));
        view.setTimestamp(options.getInt("timestamp"));
    }

    @Override
    @Nullable
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each event is registered as bubbling under its own name, so the JavaScript prop for an
        // event is that same name, for example onPrepared.
        return MapBuilder.builder()
            .put(
                "onRemoteUserUpdate",
                MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onRemoteUserUpdate"))
            )
            .put("onPrepared", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onPrepared")))
            .put("onBye", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onBye")))
            .build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Builds a new map on each call through an anonymous HashMap subclass whose instance
        // initializer puts all ten name-to-ID entries.
        return new HashMap<String,Integer>(){{
            put(COMMAND_START_PREVIEW_NAME, COMMAND_START_PREVIEW_ID);
            put(COMMAND_LEAVE_CHANNEL_NAME, COMMAND_LEAVE_CHANNEL_ID);
            put(COMMAND_MUTE_CAMERA_NAME, COMMAND_MUTE_CAMERA_ID);
            put(COMMAND_MUTE_MICROPHONE_NAME, COMMAND_MUTE_MICROPHONE_ID);
            put(COMMAND_SWITCH_CAMERA_NAME, COMMAND_SWITCH_CAMERA_ID);
            put(COMMAND_START_AUDIO_ACCOMPANY_NAME, COMMAND_START_AUDIO_ACCOMPANY_ID);
            put(COMMAND_PAUSE_AUDIO_ACCOMPANY_NAME, COMMAND_PAUSE_AUDIO_ACCOMPANY_ID);
            put(COMMAND_RESUME_AUDIO_ACCOMPANY_NAME, COMMAND_RESUME_AUDIO_ACCOMPANY_ID);
            put(COMMAND_STOP_AUDIO_ACCOMPANY_NAME, COMMAND_STOP_AUDIO_ACCOMPANY_ID);
            put(COMMAND_MUTE_REMOTE_AUDIO_PLAYING_NAME, COMMAND_MUTE_REMOTE_AUDIO_PLAYING_ID);
        }};
    }

    @Override
    public void receiveCommand(@Nonnull AliCameraRendenView view, int commandType, ReadableArray args) {
        // An ID with no matching case is ignored without error.
        switch (commandType) {
            case COMMAND_START_PREVIEW_ID:
                view.joinChannel();
                break;
            case COMMAND_LEAVE_CHANNEL_ID:
                view.leaveChannel();
                // Clearing the cache makes the next createViewInstance build a fresh view instead
                // of handing back the one that just left its channel.
                aliCameraRendenView = null;
                break;
            case COMMAND_MUTE_CAMERA_ID:
                // Expects a boolean at index 0 of args; an empty args array fails here and is not
                // defaulted.
                view.muteLocalCamera(args.getBoolean(0));
                break;
            case COMMAND_MUTE_MICROPHONE_ID:
                view.muteMicrophone(args.getBoolean(0));
                break;
            case COMMAND_SWITCH_CAMERA_ID:
                view.switchCamera();
                break;
            case COMMAND_START_AUDIO_ACCOMPANY_ID:
                // The accompaniment source arrives as a string at index 0.
                view.startAudioAccompany(args.getString(0));
                break;
            case COMMAND_PAUSE_AUDIO_ACCOMPANY_ID:
                view.pauseAudioAccompany();
                break;
            case COMMAND_RESUME_AUDIO_ACCOMPANY_ID:
                view.resumeAudioAccompany();
                break;
            case COMMAND_STOP_AUDIO_ACCOMPANY_ID:
                view.stopAudioAccompany();
                break;
            case COMMAND_MUTE_REMOTE_AUDIO_PLAYING_ID:
                // Takes two arguments: a string at index 0 and the mute flag as a boolean at index
                // 1.
                view.muteRemoteAudioPlaying(args.getString(0),
                    args.getBoolean(1));
                break;
        }
    }

    @Override
    public String getName() {
        // This name must match the one the JavaScript side uses to look up the native component.
        return "AliCameraRendenView";
    }
}
