/*
 * Moves the player between the main UI and a full-screen dialog. enterFullScreen detaches the
 * player's fragment, records its fragment manager and container on a new PlayerDialogFragment, and
 * shows that dialog. exitFullScreen dismisses the dialog and puts the fragment back where the
 * dialog recorded. Full screen is recognised only by the player's secondary UI being that dialog,
 * so both calls must go through the same PreplayPlayer.
 */
package com.altevel.common_plugin.polsatsport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.FragmentActivity;

import com.altevel.common_plugin.polsatsport.PlayerMode;
import com.altevel.common_plugin.polsatsport.polsatplayer.PlayerDialogFragment;
import com.altevel.common_plugin.polsatsport.polsatplayer.PlayerGuiFragment;
import com.altevel.common_plugin.polsatsport.polsatplayer.PreplayPlayer;

/**
 * Moves the one player fragment between the main UI and the full-screen PlayerDialogFragment.
 */
public final class FullScreenUtils {

    private static final String DIALOG_TAG = "fullScreenPlayer";

    private FullScreenUtils() {
    }

    /**
     * Takes the player fragment out of its container in the main UI (the dialog remembers where it
     * was), switches the player to FULL_SCREEN_PLAYER, asks for landscape and shows the dialog,
     * which adds the fragment to itself. Does nothing while the dialog already hosts the player.
     */
    public static void enterFullScreen(Context context, PreplayPlayer player) {
        // Only a FragmentActivity can show the dialog. The secondary-UI check stops a second
        // dialog from being stacked on a repeated press.
        if (!(context instanceof FragmentActivity) || player == null || player.getFragment() == null
                || player.getSecondaryUi() instanceof PlayerDialogFragment) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        PlayerDialogFragment dialog = new PlayerDialogFragment();
        dialog.player = player;
        PlayerGuiFragment fragment = player.getFragment();
        // For a fragment that was never added, mainFragmentManager stays null, and exitFullScreen
        // later skips putting it back.
        if (fragment.isAdded()) {
            dialog.mainFragmentManager = fragment.getParentFragmentManager();
            dialog.mainContainerId = fragment.getId();
            // The removal is committed at once, so the fragment has left the main manager before
            // the dialog adds it to its own.
            dialog.mainFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        player.setPlayerMode(PlayerMode.FULL_SCREEN_PLAYER);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);
    }

    /**
     * Dismisses the full-screen dialog (which hands the secondary UI back to the main UI and
     * releases the fragment), puts the fragment back into the main UI's container and restores the
     * mode used before full screen.
     */
    public static void exitFullScreen(Context context, PreplayPlayer player) {
        if (player == null) {
            return;
        }
        // Without the dialog, only the mode and the orientation are reset below.
        if (player.getSecondaryUi() instanceof PlayerDialogFragment) {
            PlayerDialogFragment dialog = (PlayerDialogFragment) player.getSecondaryUi();
            // The dialog is dismissed first so it releases the fragment. The isAdded check skips
            // the move back while the fragment is still attached somewhere.
            dialog.dismiss();
            PlayerGuiFragment fragment = player.getFragment();
            // A destroyed main manager can run no transaction, so the fragment is then left out of
            // the main UI.
            if (dialog.mainFragmentManager != null && fragment != null && !fragment.isAdded()
                    && !dialog.mainFragmentManager.isDestroyed()) {
                // replace swaps out whatever now sits in the recorded container. The commit runs
                // later on the main thread and tolerates a state that is already saved.
                dialog.mainFragmentManager.beginTransaction()
                        .replace(dialog.mainContainerId, fragment).commitAllowingStateLoss();
            }
        }
        player.restorePlayerMode();
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
