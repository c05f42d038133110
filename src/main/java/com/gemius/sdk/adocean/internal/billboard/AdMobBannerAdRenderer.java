/*
 * Wraps a Google Mobile Ads smart banner as an ad renderer. The constructor builds the AdView from
 * the ad unit id in the descriptor's response, and load() issues a plain ad request. The AdView's
 * listener turns the load outcome into the base renderer's loaded, no-ad and error notifications.
 * Visibility changes, closing, expansion and back presses need no handling here.
 */
package com.gemius.sdk.adocean.internal.billboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.gemius.sdk.adocean.internal.common.AdDescriptor;
import com.gemius.sdk.adocean.internal.renderer.BaseAdRenderer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAdRenderer extends BaseAdRenderer {

    public final AdView adView;
    public final AdDescriptor adDescriptor;

    public AdMobBannerAdRenderer(Context context, AdDescriptor adDescriptor) {
        super(adDescriptor);
        this.adDescriptor = adDescriptor;
        // Built once; getAdView returns this same instance, and load() reads the ad unit id back
        // from it.
        adView = createAdView(context, adDescriptor);
    }

    public AdView createAdView(Context context, AdDescriptor adDescriptor) {
        final String adMobAdUnitId = adDescriptor.getResponse().getAdMobAdUnitId();
        // A null or empty id is reported as an error, but the view is still created with it;
        // load() checks the id again and stops there.
        if (TextUtils.isEmpty(adMobAdUnitId)) {
            String message = "Cannot use Google AdMob. Reason: null or empty ad unit id.";
            notifyError(message);
        }
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adMobAdUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //ignore
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only these four codes are reported. Internal, invalid-request and network
                // failures count as errors, while no fill goes to notifyNoAd, which keeps an empty
                // inventory apart from a failure.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        notifyError("Internal Google Ads error occurred. Is your ad unit id correct?");
                        break;

                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        notifyError("Invalid request for Google Ads error occurred.");
                        break;

                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        notifyError("No network connection to load Google Ads.");
                        break;

                    case AdRequest.ERROR_CODE_NO_FILL:
                        notifyNoAd("Google Ads report no fill");
                        break;
                }
            }

            @Override
            public void onAdLeftApplication() {
                //ignore
            }

            @Override
            public void onAdOpened() {
                //ignore
            }

            @Override
            public void onAdLoaded() {
                // Success is reported only from this callback, after the request started in load()
                // completes.
                notifyAdLoaded();
            }

            @Override
            public void onAdClicked() {
                //ignore
            }
        });
        return adView;
    }

    @Override
    public void onAdVisibilityChanged(boolean isAdVisible) {
        //not supported in this type of ad
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public void onAdClosed() {
        //nothing to do
    }

    @Override
    public boolean onBackPressed() {
        // false: the renderer does not consume the back press.
        return false;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public AdDescriptor getAdDescriptor() {
        return adDescriptor;
    }

    @Override
    public void load() {
        // Without an ad unit id AdMob cannot load, so the error goes to the listener instead.
        if (TextUtils.isEmpty(adView.getAdUnitId())) {
            notifyError("Cannot use Google AdMob. Reason: null or empty ad unit id.");
            return;
        }
        // A default request with no targeting; its outcome arrives asynchronously through the
        // listener set in createAdView.
        adView.loadAd(new AdRequest.Builder().build());
    }

}
