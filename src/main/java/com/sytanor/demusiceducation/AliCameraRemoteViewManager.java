package com.sytanor.demusiceducation;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AliCameraRemoteViewManager extends SimpleViewManager<AliCameraRemoteView> {
  @Override
  public String getName() {
    return "AliCameraRemoteView";
  }
  @Override
  protected AliCameraRemoteView createViewInstance(ThemedReactContext reactContext) {
    return new AliCameraRemoteView(reactContext);
  }

  @ReactProp(name = "options")
  public void setOptions(AliCameraRemoteView view, ReadableMap options) {
    // A null options map or uid clears the view and detaches it from its parent; otherwise that
    // user's camera canvas is shown.
    String uid  = options != null ? options.getString("uid") : null;
    view.setUid(uid);
  }

  @Override
  public void onDropViewInstance(AliCameraRemoteView view) {
    ((ReactContext) view.getContext()).removeLifecycleEventListener(view);
  }

}
