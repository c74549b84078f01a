package com.sytanor.demusiceducation;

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
    AliCameraRemoteView view = new AliCameraRemoteView(reactContext);
    return view;
  }

  @ReactProp(name = "options")
  public void setOptions(AliCameraRemoteView view, ReadableMap options) {
    // A null uid clears the view and detaches it from its parent; otherwise that user's camera
    // canvas is shown.
    String uid  = options.getString("uid");
    view.setUid(uid);
  }

}
