// Stand-in for Google Mobile Ads' AdView (play-services-ads, not on Maven Central). No ad service is
// reached: loadAd answers on the main looper, with ERROR_CODE_INVALID_REQUEST when the size or ad
// unit id is missing, otherwise with no fill, unless setFillForTesting(true) lets the load succeed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean fill;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** Whether the next loads are filled (a test's switch; the default answers no fill). */
    public void setFillForTesting(boolean fill) {
        this.fill = fill;
    }

    public void loadAd(AdRequest request) {
        // The SDK's loadAd throws IllegalStateException when the ad size or ad unit id is unset;
        // this stub reports ERROR_CODE_INVALID_REQUEST to the listener instead.
        final boolean valid = request != null && adSize != null && !TextUtils.isEmpty(adUnitId);
        final boolean filled = fill;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (!valid) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else if (filled) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
