/*
 * Logs each bandwidth sample and passes its bitrate to StatsManager; with a BitrateListener set,
 * it also reports bitrates that change by more than thresholdPercent from the previous sample, the
 * first sample only seeding lastBitrate.
 */
package pl.prinodex.dashplayer.StatsUtils;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

import pl.prinodex.commonutils.Logger2;
import pl.prinodex.flexistats.StatsManager;

public class BandwidthListener implements BandwidthMeter.EventListener {
    public BitrateListener bitrateListener;
    public long lastBitrate = -1;
    public int thresholdPercent = 30;

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        Logger2.log("ReportCompatBandwidthEventListener",  "onBandwidthSample: " + " elapsedMs: " + elapsedMs + " bytes: " + bytes + " bitrate(bits/s): " + bitrate);
        StatsManager.getInstance().setIgnoredLong(bitrate);

        if (bitrateListener != null) {

            // For example, 1 000 000 to 1 400 000 bits/s is a 40% change, above 30, so it is
            // reported; to 1 200 000 (20%) it is not.
            if (lastBitrate != -1 && ((Math.abs(lastBitrate - bitrate) / (double)lastBitrate) * 100) > thresholdPercent) {
                bitrateListener.onBitrateChanged(bitrate);
            }
            lastBitrate = bitrate;
        }
    }

    public interface BitrateListener {
        void onBitrateChanged(long bitrate);
    }
}
