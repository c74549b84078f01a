/* Stand-in for the Aliyun RTC SDK's remote user record, which no registry serves. */
package com.alivc.rtc;

public class AliRtcRemoteUserInfo {
    final String uid;
    AliRtcEngine.AliVideoCanvas cameraCanvas, screenCanvas;

    AliRtcRemoteUserInfo(String uid) {
        this.uid = uid;
    }

    public AliRtcEngine.AliVideoCanvas getCameraCanvas() {
        return cameraCanvas;
    }

    public AliRtcEngine.AliVideoCanvas getScreenCanvas() {
        return screenCanvas;
    }

    public String getDisplayName() {
        return uid;
    }
}
