/*
 * Stateless static helpers for the player views: mapping a seek percentage to a pixel position or
 * a time string, picking a volume icon from the music stream level, and showing a warning dialog
 * about adverts. Durations are handled as milliseconds and converted to seconds only when a signed
 * delta is formatted.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.altevel.common_plugin.DrawableRes;
import com.altevel.common_plugin.ResourceIds;
import com.altevel.common_plugin.polsatsport.polsatplayer.components.CustomDialogFragment;
import pl.prinodex.flexigui.utils.NumberUtils;
import pl.prinodex.flexigui.utils.ScreenUtils;
import pl.prinodex.flexigui.utils.TimeFormat;

public class PlayerUtils {

    public PlayerUtils() {
    }

    public static int percentToPixelWidth(int progress, int viewWidth) {
        int screenWidth = ScreenUtils.getScreenWidth();
        // Scales the percent to the screen width, not the view width, then clamps the result
        // between half the view width and the screen width. Example: a 1080-px screen and a 200-px
        // view give 540 for progress 50, while progress 5 gives 54, which is raised to 100.
        return NumberUtils.clamp((int)((float)(progress * screenWidth) / 100.0F), viewWidth / 2, screenWidth);
    }

    public static String formatSeekDelta(int seekPercent, int currentPercent, long duration) {
        int delta = seekPercent - currentPercent;
        // The duration times delta product is computed in long before the int cast. Example: seek
        // 60, current 50 and duration 120000 give delta 10 and deltaTime 12000, which is formatted
        // as 12 seconds with a "+" prefix.
        int deltaTime = (int)(duration * delta / 100L);
        // the sign follows the percent difference, not the rounded time
        return (delta > 0 ? "+" : "") + TimeFormat.formatSignedSeconds(deltaTime / 1000);
    }

    public static String formatPercentTime(int percent, long duration) {
        // Example: 25 percent of 3600000 gives 900000 before formatting.
        return TimeFormat.formatDuration((int)(duration * percent / 100L));
    }

    public static void updateVolumeIcon(ImageButton volumeButton, Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Volumes are read before the null check, so context must be
        // non-null even when volumeButton is null.
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volumeButton != null) {
            Resources resources;
            int drawableId;
            // Zero or less selects the mute icon; otherwise the level is compared with half the
            // maximum. Example: with max 15, volume 7 is below 7.5 and gets one bar, while 8 gets
            // two bars.
            if (curVolume <= 0) {
                resources = context.getResources();
                drawableId = DrawableRes.player_volume_mute;
            } else {
                resources = context.getResources();
                drawableId = curVolume < max * 0.5D ? DrawableRes.player_volume_1bar : DrawableRes.player_volume_2bars;
            }

            volumeButton.setImageDrawable(resources.getDrawable(drawableId));
        }

    }

    public static void showAdvertDialog(Context context, final View.OnClickListener listener) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle(context.getString(ResourceIds.warning));
        dialog.setMessage(context.getString(ResourceIds.player_advert_dialog_text));
        // The dialog has two buttons: the one carrying the ok string only dismisses, while the one
        // carrying the cancel string dismisses and then runs listener.
        dialog.setLayoutId(CustomDialogFragment.DIALOG_GRAY);
        dialog.setCancelable(true);
        dialog.setNegativeText(context.getString(ResourceIds.ok));
        dialog.setPositiveText(context.getString(ResourceIds.cancel));
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closing when listener runs with the
                // clicked view.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The cast means context must be a FragmentActivity; any other context throws
        // ClassCastException before the dialog is shown.
        FragmentActivity activity = (FragmentActivity)context;
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }
}
