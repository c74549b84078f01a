/* Stand-in for the Aliyun RTC SDK's render surface, which no registry serves: a plain SurfaceView. */
package org.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context context) {
        super(context);
    }
}
