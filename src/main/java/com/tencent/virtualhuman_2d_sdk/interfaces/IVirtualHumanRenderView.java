package com.tencent.virtualhuman_2d_sdk.interfaces;

import android.view.Surface;

/**
 * A view the engine renders into; it reports its surface's life through a SurfaceCallback.
 */
public interface IVirtualHumanRenderView {
    void setSurfaceCallback(SurfaceCallback cb);

    Surface getSurface();

    int getSurfaceWidth();

    int getSurfaceHeight();

    boolean isSurfaceReady();

    interface SurfaceCallback {
        void onSurfaceCreated(Surface surface, int width, int height);

        void onSurfaceChanged(Surface surface, int width, int height);

        void onSurfaceDestroyed();
    }
}
