/* Stand-in for the Aliyun live-push SDK's quality setting, which no registry serves. */
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_FLUENCY_FIRST
}
