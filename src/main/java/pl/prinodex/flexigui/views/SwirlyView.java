/*
 * Shows an ad as a 100dp image, keeps it on air for a timed duration and opens the ad's link on
 * tap. setAd must run first: it stores the ad, replaces the children with an animated image loaded
 * through Fresco, and makes the view clickable. showAd then marks the ad ON_AIR, calls the
 * listener's onStart, prefetches the title and starts a countdown. When the countdown ends, the ad
 * is marked SHOWN and the listener's onFinish is called.
 */
package pl.prinodex.flexigui.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import pl.prinodex.flexidata.sources.Ad;
import pl.prinodex.flexidata.sources.WebHelper;
import pl.prinodex.flexigui.utils.DisplayUtils;

public class SwirlyView extends LinearLayout implements View.OnClickListener {

    public View content;

    public Ad ad;

    public SwirlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdListener listener;

    public final CountDownTimer createCountdownTimer() {
        final int duration = ad.getDuration();

        // The duration is used as seconds: a value of 5 gives a 5000 ms timer with 1000 ms ticks.
        // Only the finish is acted on.
        return new CountDownTimer(duration * 1000, 1000) {

            @Override
            public void onFinish() {
                // The state is set before the listener is told, so onFinish already sees the ad
                // as SHOWN.
                ad.setState(Ad.AdState.SHOWN);

                if (listener != null) {
                    listener.onFinish();
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {}
        };
    }

    /**
     * The content view is appended rather than swapped in, so it sits below any image added by
     * setAd. A later setAd removes it again.
     */
    public void setContent(View contentView) {
        content = contentView;

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        content.setLayoutParams(params);
        addView(content);

        setOrientation(LinearLayout.VERTICAL);
    }

    public final void trackImpression() {
        WebHelper.prefetch(ad.getTitle());
    }

    public void showAd(AdListener listener) {
        // Without a prior setAd, the ad is null and showAd does nothing at all, so the listener is
        // never called.
        if (ad == null) {
            return;
        }

        ad.setState(Ad.AdState.ON_AIR);
        this.listener = listener;
        // The listener is used without a null check, so showAd needs a non-null listener. The
        // field keeps it so the timer's onFinish can reach it.
        listener.onStart();

        trackImpression();
        createCountdownTimer().start();
    }

    @Override
    public void onClick(View v) {
        // prefetch Image
        WebHelper.prefetch(ad.getImage());

        WebHelper.openInBrowser(ad.getLink(), getContext());
    }

    public void setAd(final Ad advert) {
        if (advert == null) {
            return;
        }

        ad = advert;

        // Clearing first means repeated setAd calls leave exactly one image, and any view added by
        // setContent is dropped as well.
        removeAllViews();
        SimpleDraweeView img = new SimpleDraweeView(getContext());
        // 100 dp is converted to pixels for the current screen density, giving a square image.
        img.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(100)));
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(ad.getUrl())
                .setAutoPlayAnimations(true)
                .build();
        img.setController(controller);
        addView(img);

        setOnClickListener(this);
        setOrientation(LinearLayout.VERTICAL);
    }

    public interface AdListener {
        void onStart();
        void onFinish();
    }
}
