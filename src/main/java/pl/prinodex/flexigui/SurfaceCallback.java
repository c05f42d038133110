/*
 * Receives a view's surface lifecycle (attach, size change, detach, destroy) and the listener to
 * report to.
 */
package pl.prinodex.flexigui;

import android.view.SurfaceView;

public interface SurfaceCallback {

    void setPlayerListener(PlayerListener playerListener);

    void attachSurface(SurfaceView surfaceView);

    /**
     * Height comes first, then width.
     */
    void onSurfaceChanged(int height, int width);

    void detachSurface(SurfaceView surfaceView);

    void onSurfaceDestroyed();

}
