/*
 * A static holder, not instantiable, for one live-edge value that different threads read and
 * write, hence volatile.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

/**
 * The live edge (total duration in ms of the live window) that the live GUIs compare the position
 * with; kept up to date by AbstractPlayerGui.onProgress.
 */
final class LiveTimeline {
    static volatile long liveEdge;

    private LiveTimeline() {
    }
}
