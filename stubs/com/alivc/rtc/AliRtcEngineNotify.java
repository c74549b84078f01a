/* Stand-in for the Aliyun RTC SDK's remote-side notifications, which no registry serves. */
package com.alivc.rtc;

import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliStatusInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;

/**
 * Remote-side notifications the stub engine stores via setRtcEngineNotify but never calls.
 */
public interface AliRtcEngineNotify {
    void onRemoteUserUnPublish(AliRtcEngine engine, String uid);

    void onRemoteUserOnLineNotify(String uid);

    void onRemoteUserOffLineNotify(String uid);

    void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack);

    void onSubscribeChangedNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack);

    void onParticipantSubscribeNotify(AliSubscriberInfo[] subscribers, int count);

    void onParticipantUnsubscribeNotify(AliParticipantInfo[] participants, int count);

    void onParticipantStatusNotify(AliStatusInfo[] statuses, int count);

    void onBye(int code);

    void onFirstFramereceived(String uid, String trackId, String width, int height);

    void onFirstPacketSent(String uid, String trackId, String width, int height);

    void onFirstPacketReceived(String uid, String trackId, String width, int height);
}
