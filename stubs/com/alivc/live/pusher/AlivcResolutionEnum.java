/* Stand-in for the Aliyun live-push SDK's resolution setting, which no registry serves. */
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_540P
}
