// Stand-in for the AdOcean SDK's renderer base (Gemius AdOcean, not served by a registry): a renderer
// of one ad; its subclasses report the load result through notify*, which reach the listener.
package com.gemius.sdk.adocean.internal.renderer;

import android.view.View;

import com.gemius.sdk.adocean.internal.common.AdDescriptor;

public abstract class BaseAdRenderer {
    /** Receives a renderer's load result. */
    public interface Listener {
        void onAdLoaded();

        void onNoAd(String message);

        void onError(String message);
    }

    private final AdDescriptor descriptor;
    private Listener listener;

    public BaseAdRenderer(AdDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void notifyError(String message) {
        if (listener != null) listener.onError(message);
    }

    protected void notifyNoAd(String message) {
        if (listener != null) listener.onNoAd(message);
    }

    protected void notifyAdLoaded() {
        if (listener != null) listener.onAdLoaded();
    }

    public abstract void onAdVisibilityChanged(boolean isAdVisible);

    public abstract boolean isExpanded();

    public abstract void onAdClosed();

    public abstract boolean onBackPressed();

    public abstract View getAdView();

    public abstract AdDescriptor getAdDescriptor();

    public abstract void load();
}
