/*
 * Checks that AdMobBannerAdRenderer builds a smart-banner AdView from the descriptor's ad unit id
 * and reports each load outcome to its listener in order. Two loads on one renderer, the first
 * without fill and the second with fill forced on the view, yield a no-ad event and then a loaded
 * event. A renderer built with a null unit id yields an error instead. One listener appends every
 * callback to a shared list, so the last assertion sees all three events in sequence.
 */
package com.gemius.sdk.adocean.internal.billboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gemius.sdk.adocean.internal.common.AdDescriptor;
import com.gemius.sdk.adocean.internal.renderer.BaseAdRenderer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMobBannerAdRendererTest {

    @Test
    public void rendererReportsNoAdThenLoadedAndAMissingAdUnitId() {
        AdMobBannerAdRenderer renderer = new AdMobBannerAdRenderer(RuntimeEnvironment.getApplication(),
                new AdDescriptor(new AdDescriptor.Response("ca-app-pub-0000/1111")));
        final List<String> events = new ArrayList<>();
        BaseAdRenderer.Listener listener = new BaseAdRenderer.Listener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onNoAd(String message) {
                events.add("no ad: " + message);
            }

            @Override
            public void onError(String message) {
                events.add("error: " + message);
            }
        };
        renderer.setListener(listener);
        AdView view = (AdView) renderer.getAdView();
        assertSame(AdSize.SMART_BANNER, view.getAdSize());
        assertEquals("ca-app-pub-0000/1111", view.getAdUnitId());

        renderer.load();
        // Load results arrive through the main looper, so it is drained before the next step;
        // without this the events list would still be empty when checked.
        shadowOf(Looper.getMainLooper()).idle();
        view.setFillForTesting(true);
        renderer.load();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("no ad: Google Ads report no fill", "loaded"), events);

        // The same listener is reused, so this renderer's error is appended after the two earlier
        // events rather than starting a new list.
        AdMobBannerAdRenderer withoutUnit = new AdMobBannerAdRenderer(RuntimeEnvironment.getApplication(),
                new AdDescriptor(new AdDescriptor.Response(null)));
        withoutUnit.setListener(listener);
        withoutUnit.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("no ad: Google Ads report no fill", "loaded",
                "error: Cannot use Google AdMob. Reason: null or empty ad unit id."), events);
    }
}
