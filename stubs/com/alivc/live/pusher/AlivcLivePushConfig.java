/* Stand-in for the Aliyun live-push SDK's push settings, which no registry serves. */
package com.alivc.live.pusher;

public class AlivcLivePushConfig {
    AlivcResolutionEnum resolution;
    AlivcQualityModeEnum qualityMode;

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public void setQualityMode(AlivcQualityModeEnum qualityMode) {
        this.qualityMode = qualityMode;
    }
}
