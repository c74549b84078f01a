/* Stand-in for the Aliyun RTC SDK's join credentials, which no registry serves. */
package com.alivc.rtc;

/**
 * Setter-filled join credentials; joinChannel checks all but gslb and timestamp for null.
 */
public class AliRtcAuthInfo {
    String appid, nonce, userId, token, conferenceId;
    String[] gslb;
    long timestamp;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }
}
