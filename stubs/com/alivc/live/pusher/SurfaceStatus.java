/* Stand-in for the Aliyun live-push SDK's preview surface states, which no registry serves. */
package com.alivc.live.pusher;

public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, DESTROYED, RECREATED
}
