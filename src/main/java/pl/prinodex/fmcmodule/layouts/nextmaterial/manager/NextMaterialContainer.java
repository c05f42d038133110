/*
 * Hosts a details card for one media item inside a LinearLayout that it looks up by id in the
 * supplied view, and runs the countdown shown on that card. Showing the card lays it out by
 * orientation and starts a countdown on the main looper. Each tick updates the counter and
 * subtracts from remainingMillis, so a stop and a later start resume with the time left, while
 * removing the card or finishing restores the full duration. At the end, the card's content
 * callback fires only if the visibility checker, this container and the card are all visible.
 */
package pl.prinodex.fmcmodule.layouts.nextmaterial.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import pl.prinodex.flexidataadapter.media.uiobjects.MediaItem;
import pl.prinodex.fmcmodule.ViewIds;
import pl.prinodex.fmcmodule.layouts.nextmaterial.details.NextMaterialDetailsView;
import pl.prinodex.fmcmodule.layouts.nextmaterial.NextMaterialLayout.VisibilityChecker;

public class NextMaterialContainer extends LinearLayout implements NextMaterialManager{

    /**
     * Static and mutable, so a change affects every instance; remainingMillis copies it at
     * construction and on each reset.
     */
    public static int displayDuration = 10000; //ms
    public static int tickInterval = 500; //ms

    public Context context;
    public MediaItem material;

    public VisibilityChecker fmcLayout;

    public LinearLayout container;

    public NextMaterialDetailsView detailsView;

    public boolean countdownRunning;
    public CountDownTimer countdownTimer;
    /**
     * Time still to count, lowered by tickInterval on each tick; for example, 10000 becomes 8000
     * after four ticks.
     */
    public int remainingMillis = displayDuration;

    public NextMaterialContainer(Context context, View container, MediaItem mediaItem) {
        super(context);
        this.context = context;
        this.material = mediaItem;

        this.container = (LinearLayout) container.findViewById(ViewIds.fmc_materials_container);
        initDetailsView();
    }

    public final void initDetailsView() {
        if (material == null) {
            return;
        }
        detailsView = new NextMaterialDetailsView(context, material);
    }

    public final boolean checkNextMaterialVisible() {
        if (detailsView == null || fmcLayout == null) {
            return false;
        }
        return (fmcLayout.isVisible() && isContainerVisible() && detailsView.isNextMaterialVisible());
    }

    /**
     * Checks the visibility of this container itself, not of the container field.
     */
    public final boolean isContainerVisible() {
        return (this.getVisibility() == View.VISIBLE);
    }

    public void updateGravity(boolean vertical) {
        applyGravity(vertical);
    }

    public final void cancelCountdownTimer(){
        countdownRunning = false;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void removeDetailsView() {
        if (detailsView != null) detailsView.clearCounterText();
        container.removeView(detailsView);
        // The reset restores the full duration, so a later show counts from the start again.
        resetCountdown();
    }

    public final void resetRemainingMillis(){
        remainingMillis = displayDuration;
    }

    public void showDetailsView(boolean vertical) {
        // Clears every child of the host, not only an earlier card, and leaves the host empty when
        // there is no card.
        container.removeAllViews();
        if (detailsView == null) {
            return;
        }
        container.addView(detailsView);
        applyGravity(vertical);
        postCountdownTimer();
    }

    public final void postCountdownTimer() {
        // The flag is set before posting, so repeated calls while a countdown is pending or
        // running create no second timer.
        if(countdownRunning) return;
        countdownRunning = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Built inside the posted runnable, so the timer is created on the main thread.
                countdownTimer =
                new CountDownTimer(remainingMillis, tickInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (detailsView != null)
                            detailsView.setCounterText(millisUntilFinished);
                        remainingMillis -= tickInterval;
                    }

                    @Override
                    public void onFinish() {
                        // Resets first, so remainingMillis is back to full and the running flag no
                        // longer blocks a later start.
                        resetCountdown();
                        if (checkNextMaterialVisible()) detailsView.onCountdownFinished();
                    }
                };
                countdownTimer.start();
            }
        });
    }

    public void setFmcLayoutListener(VisibilityChecker visibilityChecker) {
        this.fmcLayout = visibilityChecker;
    }

    public void setNextMaterialDetailsLayoutListener(NextMaterialDetailsView.NextMaterialDetailsListener layoutListener) {
        if (detailsView != null) detailsView.setNextMaterialDetailsLayoutListener(layoutListener);
    }

    public final void resetCountdown() {
        resetRemainingMillis();
        cancelCountdownTimer();
    }

    // Manager
    @Override
    public void stopCountdown() {
        cancelCountdownTimer();
    }

    @Override
    public void startCountdown() {
        postCountdownTimer();
    }

    @Override
    public boolean isNextMaterialVisible() {
        return checkNextMaterialVisible();
    }

    public NextMaterialManager getNextMaterialManager(){
        return this;
    }

    public final void applyGravity(boolean vertical) {
        if (detailsView == null) return;
        LayoutParams layoutParams;
        int gravity;
        if (vertical) {
            // Width 0 lets the weight decide the width: 55 with right gravity when vertical, 80
            // and centred otherwise. The host gets the same gravity.
            layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 55f);
            gravity = Gravity.RIGHT;
        } else {
            layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 80f);
            gravity = Gravity.CENTER_HORIZONTAL;
        }
        layoutParams.gravity = gravity;
        detailsView.setLayoutParams(layoutParams);
        container.setGravity(gravity);
    }
}
