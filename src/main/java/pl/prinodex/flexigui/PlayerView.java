/*
 * Player view that can enable controls, show, hide and release, and that takes a SurfaceCallback.
 */
package pl.prinodex.flexigui;

public interface PlayerView {

    void setControlsEnabled(boolean enabled, boolean animated);

    void setSurfaceCallback(SurfaceCallback surfaceCallback);

    void show();

    void hide();

    void release();
}
