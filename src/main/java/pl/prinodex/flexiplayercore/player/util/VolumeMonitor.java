/*
 * Reports changes of the music stream volume. Each checkVolume call reads the current level from
 * AudioManager and calls the listener with that level and the stream maximum, but only when the
 * level differs from the last one seen.
 */
package pl.prinodex.flexiplayercore.player.util;

import android.content.Context;
import android.media.AudioManager;

public class VolumeMonitor {

    public interface VolumeListener {
        void onVolumeChanged(int volume, int maxVolume);
    }

    public Context context;
    public VolumeListener listener;
    /**
     * Starts at 0, so the first check notifies unless the volume is already 0.
     */
    public int lastVolume;

    public VolumeMonitor(Context context, VolumeListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void checkVolume() {
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (lastVolume != currentVolume) {
                listener.onVolumeChanged(currentVolume, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                lastVolume = currentVolume;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
