/* Stand-in for the Aliyun RTC SDK's AliParticipantInfo, which no registry serves; nothing here reads it. */
package org.webrtc.alirtcInterface;

public class AliParticipantInfo {
}
