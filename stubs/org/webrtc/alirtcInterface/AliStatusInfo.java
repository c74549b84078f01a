/* Stand-in for the Aliyun RTC SDK's AliStatusInfo, which no registry serves; nothing here reads it. */
package org.webrtc.alirtcInterface;

public class AliStatusInfo {
}
